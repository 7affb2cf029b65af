/*
 * Pairs a parameter description with its supplied value; when chaining, call setValue first, since
 * the inherited setters return the base type.
 */
package com.velralor.odsl.service;

public class ExtractParameterValue extends ExtractParameter {

    Object value;

    public Object getValue() {
        return value;
    }

    public ExtractParameterValue setValue(Object value) {
        this.value = value;
        return this;
    }
}
