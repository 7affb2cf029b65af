/*
 * Builds an interpolator that reports a value only where a control point sits exactly at the
 * queried time, and NaN everywhere else, so gaps are never filled. The time-series factory
 * converts each point's UTC local date-time to epoch milliseconds before handing the arrays to the
 * array factory. The date overload of interpolate does the same conversion, so query times and
 * control times are compared in the same units.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is an interpolator which simply goes without missing values to interpolate. I.e. it is an exact
 * representation of the data, no interpolation.
 */
public class NoneInterpolator extends BaseInterpolator implements Interpolator {

    private NoneInterpolator(double[] x, double[] y) {
        mX = x;
        mY = y;
    }

    public static NoneInterpolator create(VarTimeSeries ts) {
        if (ts == null) {
            throw new IllegalArgumentException("You cannot use a null TimeSeries");
        }

        List<TimeValue> source = ts.getTimeValues();
        double[] x = source.stream().mapToDouble(tv -> tv.getTime().getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli()).toArray();
        double[] y = source.stream().mapToDouble(tv -> tv.getValue().getDoubleValue()).toArray();

        return create(x, y);
    }

    public static NoneInterpolator create(double[] x, double[] y) {
        if (x == null || y == null || x.length != y.length) {
            throw new IllegalArgumentException("You cannot use null arrays and the arrays must be of equal length.");
        }

        return new NoneInterpolator(x, y);
    }

    @Override
    public double interpolate(UTCDate d) {
        double x = d.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
        return interpolate(x);
    }

    @Override
    public double interpolate(double x) {
        int n = mX.length;
        if (Double.isNaN(x)) {
            return x;
        }
        // Any time before the first or after the last control point yields NaN rather than being
        // clamped to an end value.
        if (x < mX[0] || x > mX[n - 1]) {
            return Double.NaN;
        }
        if (x == mX[0]) {
            return mY[0];
        }
        if (x == mX[n - 1]) {
            return mY[n - 1];
        }

        // x is between x[0] and x[n-1]
        int i = 0;
        // Scans forward from the first point and returns only on an exact hit; with x = {0, 10,
        // 20} and y = {1, 2, 3}, a query of 10 returns 2, while a query of 5 stops the loop at
        // once and falls through to NaN.
        while (x >= mX[i + 1]) {
            i++;
            if (x == mX[i]) {
                return mY[i];
            }
        }
        return Double.NaN;
    }

    @Override
    List<Double> getInterpolatedValues(UTCDate start, UTCDate end, Calendar from) {
        double s = start.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
        double e = end.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
        // Piecewise so find offsets x that fit between start and end
        int pos = findPositionOrBefore(s);

        List<Double> v = new ArrayList<>();
        // Only a control point exactly at the start time contributes, so the list holds at most
        // one value.
        if (mX[pos] == s) {
            v.add(mY[pos]);
        }
        return v;
    }

    @Override
    public double end(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        // Value is interpolation at end
        double v = interpolate(end.toDouble());
        return v;
    }
}
