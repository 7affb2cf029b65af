/*
 * Mutable description of one permitted conversion: a dimension, a unit and the name of a parameter
 * it requires, the element type returned by Dimension.getAllowedConversions. Setters return this
 * for chaining.
 */
package com.velralor.odsl.conversion;

public class AllowedConversion {
    private  String dimension;
    private String unit;
    private String requiredParameter;


    public String getDimension() {
        return dimension;
    }

    public AllowedConversion setDimension(String dimension) {
        this.dimension = dimension;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public AllowedConversion setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getRequiredParameter() {
        return requiredParameter;
    }

    public AllowedConversion setRequiredParameter(String requiredParameter) {
        this.requiredParameter = requiredParameter;
        return this;
    }
}
