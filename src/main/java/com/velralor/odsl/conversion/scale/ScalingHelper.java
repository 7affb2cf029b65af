package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.SparseCalendar;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

/**
 * Helper class for common scaling activities
 */
public class ScalingHelper {

    public static VarTimeSeries scale(OpenDSLContext context, VarTimeSeries input, Calendar to, ScaleOptions options) {
        // If the input calendar matches the output there is nothing to scale
        Calendar from = input.getCalendar().getCalendar();
        // Returns the input object itself, not a copy.
        if (from.equals(to)) {
            return input;
        }

        // If there is no data to scale, return a blank TimeSeries
        if (input.getStart() == null) {
            // This empty series does not carry the input's id.
            return new VarTimeSeries(to);
        }

        // Precedence is the options first, then the global setting, then the series' own value.
        // The chosen value is written back into the caller's options so the interpolator sees it.
        TimeSeriesObserved observed = options.getObserved();
        if (observed == null) {
            observed = GlobalOptions.getObserved();
            if (observed == null) {
                observed = input.getObserved();
            }
        }
        options.setObserved(observed);

        long leftsize = from.getIntervalSize();
        from.endOfPeriod(to, input.getEnd());
        long rightsize = to.getIntervalSize();
        // A smaller source interval means several source points per target interval, so they are
        // aggregated. A larger one means they are distributed.
        if (leftsize < rightsize) {
            return new Aggregation().scale(context, input, to, options);
        } else if (leftsize > rightsize) {
            return new Distribution().scale(context, input, to, options);
        }

        // Else the intervals are the same size, so copy across the values that fit the target calendar
        VarTimeSeries result = simpleRescale(context, input, to);
        // Any gaps in the output can be filled
        fill(result, options);
        return result;
    }

    public static void fill(VarTimeSeries ts, ScaleOptions options) {
        // remove old "missing" values
        VarTimeSeries nonMissing = removeMissing(ts);

        Interpolator interpolator = options.getInterpolator(nonMissing);

        // Update missing values
        for (TimeValue tv : ts.getTimeValues()) {
            // Each missing value is replaced in place. With the none distribution the result can
            // be NaN.
            if (tv.getValue().isMissing()) {
                double v = interpolator.interpolate(tv.getTime());
                tv.setValue(new VarScalar(v));
            }
        }
    }

    /**
     * Builds a new sparse series; the given series is not changed.
     */
    public static VarTimeSeries removeMissing(VarTimeSeries ts) {
        VarTimeSeries result = new VarTimeSeries(new SparseCalendar());

        for (TimeValue tv : ts.getTimeValues()) {
            if (!tv.getValue().isMissing()) {
                result.add(tv);
            }
        }
        return result;
    }

    private static VarTimeSeries simpleRescale(OpenDSLContext context, VarTimeSeries input, Calendar to) {
        VarTimeSeries result = new VarTimeSeries(to);
        result.setId(input.getId());
        input.getTimeValues().forEach(tv -> {
            if (to.includes(tv.getTime())) {
                result.add(tv);
            }
        });
        return result;
    }
}
