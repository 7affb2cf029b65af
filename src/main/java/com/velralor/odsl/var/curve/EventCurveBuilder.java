package com.velralor.odsl.var.curve;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

/**
 * Interface for creating VarCurves from event curves. This
 * interface is not used by core OpenDSL but must be implemented if
 * event curves are used.
 */
public interface EventCurveBuilder {

    /**
     * Creates a curve from the event curve definition.
     *
     * @param ondate The date of the curve to build
     * @param eventCurve The event curve definition
     * @param context The current context
     * @return The built curve
     */
    VarCurve createCurve(String ondate, VarEventCurve eventCurve, OpenDSLContext context);

    /**
     * Gets the event curve dates up to and including the end date specified.
     *
     * @param eventCurve The event curve definition
     * @param context The current context
     * @param end The end date
     * @return The event curve dates
     */
    VarCurveDates getCurveDates(VarEventCurve eventCurve, OpenDSLContext context, String end);

    /**
     * Works like getCurveDates for one tenor: it takes the same event curve, context and end date,
     * plus the tenor and a relative flag passed to the implementation.
     */
    VarTimeSeries createTenorTimeSeries(VarEventCurve eventCurve, OpenDSLContext context, String end, String tenor, boolean relative);
}
