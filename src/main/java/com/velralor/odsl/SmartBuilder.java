/*
 * Interface through which callers obtain the curve, curve-dates, time-series, event time-series,
 * event-curve and report builders; how each builder is made is left to implementations.
 */
package com.velralor.odsl;

import com.velralor.odsl.var.curve.EventCurveBuilder;
import com.velralor.odsl.var.curve.SmartCurveBuilder;
import com.velralor.odsl.var.curve.SmartCurveDatesBuilder;
import com.velralor.odsl.var.report.ReportBuilder;
import com.velralor.odsl.var.timeseries.EventTimeSeriesBuilder;
import com.velralor.odsl.var.timeseries.SmartTimeSeriesBuilder;

public interface SmartBuilder
{
	public SmartCurveBuilder getCurveBuilder();
	public SmartCurveDatesBuilder getCurveDatesBuilder();
	public SmartTimeSeriesBuilder getTimeSeriesBuilder();
	public EventTimeSeriesBuilder getEventTimeSeriesBuilder();	
	public EventCurveBuilder getEventCurveBuilder();
	public ReportBuilder getReportBuilder();
}
