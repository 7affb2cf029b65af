/*
 * Contract for functions that map a time series and scalar parameters to a new time series, given
 * the context.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

public interface TimeseriesTransform {

    VarTimeSeries transform(OpenDSLContext context, VarTimeSeries ts, VarScalar... params);

}
