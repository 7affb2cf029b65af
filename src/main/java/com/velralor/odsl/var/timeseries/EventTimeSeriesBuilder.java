/*
 * Contract for building a concrete time series from an event series definition, and for finding
 * the start and end bounds of event series or event curves.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.curve.VarEventCurve;

public interface EventTimeSeriesBuilder {
  public VarTimeSeries createTimeSeries(String var, VarEventTimeSeries ts, OpenDSLContext context, String function);
  public String[] getStartAndEnd(VarEventTimeSeries ts, OpenDSLContext context);
  
  public String[] getStartAndEnd(VarEventCurve ec, OpenDSLContext context);
}
