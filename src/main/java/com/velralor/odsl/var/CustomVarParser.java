/*
 * Contract pairing a type name with its representing class.
 */
package com.velralor.odsl.var;

public interface CustomVarParser {
    String getTypeName();
    Class getTypeClass();
}
