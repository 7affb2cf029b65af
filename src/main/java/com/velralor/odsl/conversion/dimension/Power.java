/*
 * Converts power either to another power unit through the shared rounded factor path, or to energy
 * by multiplying by the timefactor option. The allowed list adds Energy units, each marked as
 * needing timefactor.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Power extends BaseDimension {

    @Override
    public String getCode() {
        return "Power";
    }

    @Override
    public double convert(double value, ConversionAction action) {

        // Targets in the same dimension go through BaseDimension's action overload, which applies
        // GlobalOptions precision; the cross-dimension branch below does not.
        if (action.getToUnit().getDimensionClass() instanceof Power) {
            return basicConversion(value, action);
        }

        // Energy targets are scaled by the factor ratio and then multiplied by the timefactor
        // option (divided when inverted).
        if (action.getToUnit().getDimensionClass() instanceof Energy) {
            double timefactor = action.getOptions().getTimefactor();
            if (!action.isInvert()) {
                // With both factors 1 and a timefactor of 10, 5 becomes 50. A timefactor of 0
                // gives 0 here, and infinity or NaN in the inverted branch.
                return value * action.getFromUnit().getFactor() / action.getToUnit().getFactor() * timefactor;
            } else {
                return value * action.getToUnit().getFactor() / action.getFromUnit().getFactor() / timefactor;
            }
        }
        // Any other target returns the input unchanged.
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        List<AllowedConversion> ac = super.getBaseAllowedConversions();
        // Only this fresh list from Energy is marked as needing timefactor.
        List<AllowedConversion> pac = new Energy().getBaseAllowedConversions();
        pac.forEach(a -> a.setRequiredParameter("timefactor"));
        ac.addAll(pac);
        return ac;
    }
}
