/*
 * Contract for functions that turn a matrix plus scalar parameters into a matrix, with the context
 * available.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;

public interface MatrixTransform {

    VarMatrix transform(OpenDSLContext context, VarMatrix ts, VarScalar... params);
}
