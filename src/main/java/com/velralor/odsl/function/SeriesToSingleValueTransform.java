/*
 * Contract that reduces a time series, with optional scalar parameters, to one scalar.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

public interface SeriesToSingleValueTransform {

    VarScalar transform(VarTimeSeries ts, VarScalar... params);
}
