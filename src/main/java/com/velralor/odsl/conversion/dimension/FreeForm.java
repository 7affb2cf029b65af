/*
 * Converts only between identical unit codes and returns every other input unchanged; no allowed
 * conversions are offered.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;

import java.util.ArrayList;
import java.util.List;

public class FreeForm extends BaseDimension {

    @Override
    public String getCode() {
        return "FreeForm";
    }

    @Override
    public double convert(double value, ConversionAction action) {
        // With identical units the factor ratio is 1, so the value comes back as it is, apart from
        // GlobalOptions precision.
        if (action.getToUnit().getCode().equals(action.getFromUnit().getCode())) {
            return basicConversion(value, action);
        }
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        return new ArrayList<>();
    }
}
