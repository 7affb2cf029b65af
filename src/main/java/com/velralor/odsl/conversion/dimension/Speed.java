package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Speed extends BaseDimension {

    @Override
    public String getCode() {
        return "Speed";
    }

    @Override
    public double convert(double value, ConversionAction action) {

        if (action.getToUnit().getDimensionClass() instanceof Speed) {
            return basicConversion(value, action);
        }

        // Length targets are scaled by the factor ratio and then multiplied by the timefactor option (divided when inverted),
        // as Power gives Energy. A timefactor of 0 gives 0, or infinity or NaN when inverted.
        if (action.getToUnit().getDimensionClass() instanceof Length) {
            double timefactor = action.getOptions().getTimefactor();
            if (!action.isInvert()) {
                value = value * action.getFromUnit().getFactor() / action.getToUnit().getFactor();
                value = value * timefactor;
            } else {
                value = value * action.getToUnit().getFactor() / action.getFromUnit().getFactor();
                value = value / timefactor;
            }

        }

        // Targets that are neither Speed nor Length get the value back unchanged.
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        List<AllowedConversion> ac = super.getBaseAllowedConversions();
        List<AllowedConversion> pac = new Length().getBaseAllowedConversions();
        // Length units are offered, but they require a timefactor parameter.
        pac.forEach(a -> a.setRequiredParameter("timefactor"));
        ac.addAll(pac);
        return ac;
    }
}
