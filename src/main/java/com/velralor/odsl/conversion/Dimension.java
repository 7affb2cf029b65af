/*
 * Unit-conversion logic for one dimension: ConversionAction calls customConversion first and falls
 * back to convert when it returns NaN, and getAllowedConversions lists the permitted conversions.
 */
package com.velralor.odsl.conversion;

import java.util.List;

public interface Dimension {
    String getCode();
    double convert(double value, ConversionAction action);
    double basicConversion(double value, String toUnit, String unit, boolean invert);
    double basicConversion(double value, String toUnit, String unit);
    double basicConversion(double value, Unit toUnit, Unit unit);
    double customConversion(double value, ConversionAction action);
    List<AllowedConversion> getAllowedConversions();



}
