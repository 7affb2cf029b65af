/*
 * Contract for building a concrete time series from a smart series definition.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.odsl.OpenDSLContext;

public interface SmartTimeSeriesBuilder {
  public abstract VarTimeSeries createTimeSeries(String id, VarSmartTimeSeries ts, OpenDSLContext context, String function);
}
