/*
 * Lists every Frequency unit as a target, but convert returns the input value unchanged whatever
 * the units or the invert flag.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.List;

public class Frequency extends BaseDimension {

    @Override
    public String getCode() {
        return "Frequency";
    }

    @Override
    public double convert(double value, ConversionAction action) {
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        return getBaseAllowedConversions();
    }
}
