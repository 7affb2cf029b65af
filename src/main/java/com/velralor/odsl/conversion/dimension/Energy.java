/*
 * Converts energy either to another energy unit through the shared rounded factor path, or to
 * power using the action's timefactor option. The allowed list is the Energy units followed by the
 * Power units, each marked as needing timefactor.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Energy extends BaseDimension {

    @Override
    public String getCode() {
        return "Energy";
    }

    @Override
    public double convert(double value, ConversionAction action) {

        if (action.getToUnit().getDimensionClass() instanceof Energy) {
            return basicConversion(value, action);
        }

        // Power targets divide by the timefactor option (multiply when inverted). A timefactor of 0
        // gives infinity or NaN.
        if (action.getToUnit().getDimensionClass() instanceof Power) {
            double timefactor = action.getOptions().getTimefactor();
            if (!action.isInvert()) {
                // With both factors 1 and a timefactor of 10, 50 becomes 5. When inverted, the
                // to/from ratio is used and the result is multiplied by timefactor instead.
                return value * action.getFromUnit().getFactor() / action.getToUnit().getFactor() / timefactor;
            } else {
                return value * action.getToUnit().getFactor() / action.getFromUnit().getFactor() * timefactor;
            }
        }
        // A target in any other dimension returns the input unchanged.
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        List<AllowedConversion> ac = super.getBaseAllowedConversions();
        List<AllowedConversion> pac = new Power().getBaseAllowedConversions();
        // Marking changes only this freshly built list, not the entries that Power's own
        // getAllowedConversions returns.
        pac.forEach(a -> a.setRequiredParameter("timefactor"));
        ac.addAll(pac);
        return ac;
    }
}
