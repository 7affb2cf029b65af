/*
 * Converts mass to another mass unit through the shared rounded factor path, or to volume using
 * the action's density option in kG/M3. The allowed list adds Volume units, each marked as needing
 * density.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Mass extends BaseDimension {

    @Override
    public String getCode() {
        return "Mass";
    }

    @Override
    public double convert(double value, ConversionAction action) {

        if (action.getToUnit().getDimensionClass() instanceof Mass) {
            return basicConversion(value, action);
        }

        if (action.getToUnit().getDimensionClass() instanceof Volume) {

            double density = action.getOptions().getDensity();

            // A density of 0 is treated as 1, which avoids dividing by zero below. Negative values
            // are not checked.
            if (density == 0) {
                density = 1;
            }

            action.setDetail("using a density of: " + density + " kG/M3");

                // The code first finds the target volume of one source unit: it converts to kG,
                // divides by density to get M3, then converts into the target unit through the
                // target dimension. With kG to M3 and a density of 1000, that is 0.001, so 500
                // gives 0.5, or 500000 when inverted.
                double result = basicConversion(1, action.getFromUnit(), getUnit("kG"));

                result = result / density;

                result = action.getToDimension().basicConversion(result, getUnit("M3"), action.getToUnit());

                if (action.isInvert()) {
                    result = value / result;
                } else {
                    result = result * value;
                }

            // NaN is returned as it is, skipping getPreciseNumber.
            if (Double.isNaN(result)) {
                return result;
            }

            return GlobalOptions.getPreciseNumber(result).doubleValue();
        }

        // Any other target returns the input unchanged.
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        List<AllowedConversion> ac = super.getBaseAllowedConversions();
        List<AllowedConversion> pac = new Volume().getBaseAllowedConversions();
        pac.forEach(a -> a.setRequiredParameter("density"));
        ac.addAll(pac);
        return ac;
    }
}
