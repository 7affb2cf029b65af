/*
 * Converts volume to another volume unit through the shared rounded factor path, or to mass using
 * the action's density option in kG/M3. The allowed list adds Mass units, each marked as needing
 * density.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Volume extends BaseDimension {

    @Override
    public String getCode() {
        return "Volume";
    }

    @Override
    public double convert(double value, ConversionAction action) {

        if (action.getToUnit().getDimensionClass() instanceof Volume) {
            return basicConversion(value, action);
        }

        if (action.getToUnit().getDimensionClass() instanceof Mass) {

            double density = action.getOptions().getDensity();

            // A density of 0 is treated as 1. Other values, including negative ones, are used as
            // given.
            if (density == 0) {
                density = 1;
            }

            action.setDetail("using a density of: " + density + " KG/M3");

                // The code finds the target mass of one source unit: it converts to M3, multiplies
                // by density to get kG, then converts into the target unit through the target
                // dimension. With M3 to kG and a density of 1000, 2 gives 2000, or 0.002 when
                // inverted.
                double result = basicConversion(1, action.getFromUnit(), getUnit("M3"));

                result = result * density;

                result = action.getToDimension().basicConversion(result, getUnit("kG"), action.getToUnit());

                if (action.isInvert()) {
                    result = value / result;
                } else {
                    result = result * value;
                }

            return GlobalOptions.getPreciseNumber(result).doubleValue();

        }

        // Unlike the other dimensions, a target outside Volume and Mass returns 0 rather than the
        // input.
        return 0;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        List<AllowedConversion> ac = super.getBaseAllowedConversions();
        // Only this fresh list from Mass is marked as needing density.
        List<AllowedConversion> pac = new Mass().getBaseAllowedConversions();
        pac.forEach(a -> a.setRequiredParameter("density"));
        ac.addAll(pac);
        return ac;
    }
}
