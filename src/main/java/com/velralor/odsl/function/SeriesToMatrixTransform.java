/*
 * Contract for functions that build a matrix from a list series and optional scalar parameters,
 * given the context.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;

public interface SeriesToMatrixTransform {

    VarMatrix transform(OpenDSLContext context, VarList series, VarScalar... params);
}
