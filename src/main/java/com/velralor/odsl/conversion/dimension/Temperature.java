/*
 * Converts between the C, K and F codes, compared case-insensitively, using fixed scale and offset
 * formulas. Unit factors and the invert flag are ignored, and every other pair, including a unit
 * converted to itself, returns the input unchanged.
 */
package com.velralor.odsl.conversion.dimension;

import com.velralor.odsl.conversion.AllowedConversion;
import com.velralor.odsl.conversion.ConversionAction;
import com.velralor.odsl.conversion.Unit;

import java.util.List;

public class Temperature extends BaseDimension {

    @Override
    public String getCode() {
        return "Temperature";
    }

    @Override
    public double convert(double value, ConversionAction action) {
        Unit from = action.getFromUnit();
        Unit to = action.getToUnit();
        // A Fahrenheit degree is 1/1.8 of a Celsius degree, 0 °C is 32 °F, and 0 °C is 273.15 K.
        double CFM = 1.8;
        double CFA = 32.0;
        double CKA = 273.15;

        if (from.getCode().equalsIgnoreCase("C")) {
            if (to.getCode().equalsIgnoreCase("F")) {
                // For example, 100 C becomes 212 F.
                return (value * CFM) + CFA;
            }
            if (to.getCode().equalsIgnoreCase("K")) {
                return value + CKA;
            }
        } else if (from.getCode().equalsIgnoreCase("K")) {
            if (to.getCode().equalsIgnoreCase("F")) {
                // The value is shifted to Celsius first, so 273.15 K gives 32 F.
                return CFM * (value - CKA) + CFA;
            }
            if (to.getCode().equalsIgnoreCase("C")) {
                return value - CKA;
            }
        } else if (from.getCode().equalsIgnoreCase("F")) {
            if (to.getCode().equalsIgnoreCase("C")) {
                return (value - CFA) / CFM;
            }
            if (to.getCode().equalsIgnoreCase("K")) {
                // For example, 212 F gives 100 C, which is 373.15 K.
                return (value - CFA) / CFM + CKA;
            }
        }
        // Codes outside C, K and F, or equal codes, fall through to here.
        return value;
    }

    @Override
    public List<AllowedConversion> getAllowedConversions() {
        return getBaseAllowedConversions();
    }
}
