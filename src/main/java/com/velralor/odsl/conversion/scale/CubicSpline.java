/*
 * Builds an interpolator over a series' points, with x as each time in epoch milliseconds read as
 * UTC and y as its value. Creation checks that there are at least two points and that the arrays
 * match in length. Two points are joined by a straight line, and more than two by a spline.
 * Lookups clamp to the end values outside the points. The interpolated values for a range are
 * either computed at each calendar step or taken from the stored points.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import org.apache.commons.math3.analysis.interpolation.LinearInterpolator;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * This class creates a natural cubic spline through the points of a series, giving a smooth curve with
 * continuous first and second derivatives between the control points.
 */
public class CubicSpline extends BaseInterpolator implements Interpolator {

    /**
     * Its domain runs from mX[0] to mX[n - 1], so interpolate checks x against those bounds before
     * it calls value.
     */
    private final PolynomialSplineFunction spline;

    private CubicSpline(double[] x, double[] y) {
        mX = x;
        mY = y;
        // Two points give a straight line, which is the natural cubic spline through them.
        spline = x.length < 3 ? new LinearInterpolator().interpolate(x, y) : new SplineInterpolator().interpolate(x, y);
    }

    public static CubicSpline create(VarTimeSeries ts) {
        if (ts == null || ts.size() < 2) {
            throw new IllegalArgumentException("There must be at least two control points and the arrays must be of equal length.");
        }

        List<TimeValue> source = ts.getTimeValues();

        // For example, 1970-01-02T00:00 gives 86400000.
        double[] x = source.stream().mapToDouble(tv -> tv.getTime().getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli()).toArray();
        double[] y = source.stream().mapToDouble(tv -> tv.getValue().getDoubleValue()).toArray();

        return create(x, y);
    }

    /**
     * The x values must be strictly increasing.
     */
    public static CubicSpline create(double[] x, double[] y) {
        if (x == null || y == null || x.length != y.length || x.length < 2) {
            throw new IllegalArgumentException("There must be at least two control points and the arrays must be of equal length.");
        }

        return new CubicSpline(x, y);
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
        // Values outside the points are held at the nearest end instead of being extrapolated:
        // with x = {0, 10} and y = {1, 3}, x = 12 gives 3.
        if (x <= mX[0]) {
            return mY[0];
        }
        if (x >= mX[n - 1]) {
            return mY[n - 1];
        }
        return spline.value(x);
    }

    @Override
    List<Double> getInterpolatedValues(UTCDate start, UTCDate end, Calendar from) {
        double e = end.toDouble();
        int pos = findPositionOrBefore(start.toDouble());
        List<Double> v = new ArrayList<>();
        // If the calendar does not include both start and end, the spline is sampled at each basis
        // step from start to end, end included. Otherwise the stored values are returned, from the
        // point at or before start, for as long as their x is below end.
        if (!from.includes(start) || !from.includes(end)) {
            while (start.isBefore(end) || start.equals(end)) {
                v.add(this.interpolate(start));
                start = start.plus(from.getBasis());
            }
            return v;
        }

        while ((pos < mX.length) && mX[pos] < e) {
            v.add(mY[pos]);
            pos = pos + 1;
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
