package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Length extends BaseDimension {

    @Override
    public String getCode() {
        return "Length";
    }

    @Override
    public double convert(double value, ConversionAction action) {

        if (action.getToUnit().getDimensionClass() instanceof Length) {
            return basicConversion(value, action);
        }

        // Speed targets are scaled by the factor ratio and then divided by the timefactor option
        // (multiplied when inverted), as Energy gives Power. With both factors 1 and a timefactor
        // of 10, 5 becomes 0.5.
        if (action.getToUnit().getDimensionClass() instanceof Speed) {
            double timefactor = action.getOptions().getTimefactor();
            if (!action.isInvert()) {
                value = value * action.getFromUnit().getFactor() / action.getToUnit().getFactor();
                value = value / timefactor;
            } else {
                value = value * action.getToUnit().getFactor() / action.getFromUnit().getFactor();
                value = value * timefactor;
            }
        }

        // Targets that are neither Length nor Speed get the value back unchanged.
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        List<AllowedConversion> ac = super.getBaseAllowedConversions();
        List<AllowedConversion> pac = new Speed().getBaseAllowedConversions();
        // Speed units are offered, but they require a timefactor parameter.
        pac.forEach(a -> a.setRequiredParameter("timefactor"));
        ac.addAll(pac);
        return ac;
    }
}
