/*
 * Converts angle values by the ratio of the two units' factors, and lists every Angle unit as an
 * allowed target.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Angle extends BaseDimension {

    @Override
    public String getCode() {
        return "Angle";
    }

    @Override
    public double convert(double value, ConversionAction action) {
        // Inverting swaps the ratio rather than taking the reciprocal of the result. For example,
        // with factors 1 and 0.5, a value of 2 gives 4, or 1 when inverted. Unlike the shared
        // action path, the result is not passed through GlobalOptions.
        if (!action.isInvert()) {
            value = value * action.getFromUnit().getFactor() / action.getToUnit().getFactor();
        } else {
            value = value * action.getToUnit().getFactor() / action.getFromUnit().getFactor();
        }
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        return getBaseAllowedConversions();
    }
}
