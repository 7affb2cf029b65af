/*
 * Contract that maps one scalar plus optional scalar parameters to a scalar.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.var.basic.VarScalar;

public interface SingleValueTransform {

    VarScalar transform(VarScalar in, VarScalar... params);

}
