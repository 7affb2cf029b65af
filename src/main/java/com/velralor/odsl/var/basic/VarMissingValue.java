/*
 * Scalar for an absent value: "NaN" by default or for non-string data types, empty text for the
 * "string" type in any letter case, and it always reports itself empty.
 */
package com.velralor.odsl.var.basic;

public class VarMissingValue extends VarScalar {

    public VarMissingValue() {
        super("", "NaN");
    }

    public VarMissingValue(String datatype) {
        if (datatype!=null && datatype.equalsIgnoreCase("string")) {
            setValue("");
        } else {
            setValue("NaN");
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
