/*
 * Factory that hands the engine a new builder object on each call, one per kind of curve, time
 * series or report. CurveExpression serves three roles, as curve, curve-dates and event-curve
 * builder, so those methods each return a separate instance of the same class. Because no instance
 * is cached, two callers never share builder state.
 */
package com.velralor.odsl;

import com.velralor.odsl.curve.CurveExpression;
import com.velralor.odsl.report.ODSLReportBuilder;
import com.velralor.odsl.timeseries.EventSeriesBuilder;
import com.velralor.odsl.timeseries.TimeSeriesExpression;
import com.velralor.odsl.var.curve.EventCurveBuilder;
import com.velralor.odsl.var.curve.SmartCurveBuilder;
import com.velralor.odsl.var.curve.SmartCurveDatesBuilder;
import com.velralor.odsl.var.report.ReportBuilder;
import com.velralor.odsl.var.timeseries.EventTimeSeriesBuilder;
import com.velralor.odsl.var.timeseries.SmartTimeSeriesBuilder;

public class Builder implements SmartBuilder {

    public SmartCurveBuilder getCurveBuilder() {
        return new CurveExpression();
    }

    public SmartCurveDatesBuilder getCurveDatesBuilder() {
        return new CurveExpression();
    }

    public SmartTimeSeriesBuilder getTimeSeriesBuilder() {
        return new TimeSeriesExpression();
    }

    public EventTimeSeriesBuilder getEventTimeSeriesBuilder() {
        return new EventSeriesBuilder();
    }

    @Override
    public EventCurveBuilder getEventCurveBuilder() {
        // A new CurveExpression each time, not the one returned by getCurveBuilder, even though it
        // is the same class.
        return new CurveExpression();
    }

    public ReportBuilder getReportBuilder() {
        return new ODSLReportBuilder();
    }
}
