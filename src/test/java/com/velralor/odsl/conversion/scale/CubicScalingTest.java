/*
 * Checks two ScalingHelper operations on daily series. The first distributes averaged daily values
 * onto an hourly calendar along a cubic spline. The second fills a NaN gap in place by linear
 * interpolation.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.CalendarFactory;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.timeseries.TimeSeriesDistribution;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CubicScalingTest {

    @Test
    void distributesDailyValuesOnANaturalCubicSpline() {
        VarTimeSeries daily = new VarTimeSeries(UTCDate.of(2024, 1, 1), new DailyCalendar(), new double[]{0, 10, 0, 10});
        ScaleOptions options = new ScaleOptions().setObserved(TimeSeriesObserved.averaged).setDistribution(TimeSeriesDistribution.cubic);
        // The hourly calendar gives 24 points per day, so index 24 is the second day's knot and
        // index 12 is noon of the first day.
        VarTimeSeries hourly = ScalingHelper.scale(new OpenDSLContext(), daily, CalendarFactory.getCalendarFromCode("HOURLY"), options);
        // Knots are kept; between them the natural spline through 0, 10, 0, 10 gives 7.5 at noon of day one
        // (a straight line would give 5).
        assertEquals(10, hourly.getTimeValues().get(24).getValue().getDoubleValue(), 1e-9);
        assertEquals(7.5, hourly.getTimeValues().get(12).getValue().getDoubleValue(), 1e-9);
        assertEquals(2.5, hourly.getTimeValues().get(60).getValue().getDoubleValue(), 1e-9);
    }

    @Test
    void fillInterpolatesAMissingValueFromItsNeighbours() {
        VarTimeSeries daily = new VarTimeSeries(UTCDate.of(2024, 1, 1), new DailyCalendar(), new double[]{1, Double.NaN, 3});
        // fill changes the series it is given, so the NaN between 1 and 3 becomes their linear
        // midpoint 2.
        ScalingHelper.fill(daily, new ScaleOptions().setDistribution(TimeSeriesDistribution.linear));
        assertEquals(2, daily.getTimeValues().get(1).getValue().getDoubleValue(), 1e-9);
    }
}
