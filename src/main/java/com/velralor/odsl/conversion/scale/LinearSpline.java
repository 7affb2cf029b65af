package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * This class creates a spline which defines what values to use for each point in time based on points either side of
 * the point at which to interpolate. This is more a linear fill of data.
 */
public class LinearSpline extends BaseInterpolator implements Interpolator {

    private LinearSpline(double[] x, double[] y) {
        mX = x;
        mY = y;
    }

    /**
     * Builds the spline from the series' points. Each time becomes epoch milliseconds by reading
     * its local date-time as UTC, so it matches interpolate(UTCDate). Fewer than two points
     * throws.
     */
    public static LinearSpline create(VarTimeSeries ts) {
        if (ts == null || ts.size() < 2) {
            throw new IllegalArgumentException("There must be at least two control points and the arrays must be of equal length.");
        }

        List<TimeValue> source = ts.getTimeValues();

        double[] x = source.stream().mapToDouble(tv -> tv.getTime().getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli()).toArray();
        double[] y = source.stream().mapToDouble(tv -> tv.getValue().getDoubleValue()).toArray();

        return create(x, y);
    }

    public static LinearSpline create(double[] x, double[] y) {
        if (x == null || y == null || x.length != y.length || x.length < 2) {
            throw new IllegalArgumentException("There must be at least two control points and the arrays must be of equal length.");
        }

        return new LinearSpline(x, y);
    }

    @Override
    public double interpolate(UTCDate d) {
        double x = d.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
        return interpolate(x);
    }

    @Override
    public double interpolate(double x) {
        int n = mX.length;
        // NaN passes through unchanged.
        if (Double.isNaN(x)) {
            return x;
        }
        // Outside the first and last control points the end values are held flat, with no
        // extrapolation.
        if (x <= mX[0]) {
            return mY[0];
        }
        if (x >= mX[n - 1]) {
            return mY[n - 1];
        }

        // x is between x[0] and x[n-1]
        int i = findPositionOrBefore(x);
        // This assumes the x values ascend. Because x is below the last point, the loop stops
        // before i + 1 passes the end. An exact hit on a control point returns its value as is.
        while (x >= mX[i + 1]) {
            i++;
            if (x == mX[i]) {
                return mY[i];
            }
        }

        double x1 = mX[i];
        double x2 = mX[i + 1];
        double y1 = mY[i];
        double y2 = mY[i + 1];
        // Straight line between the two neighbours. For example, with (0, 10) and (10, 30) and x =
        // 4, the slope is 2 and the value is 18.
        double slope = (y2 - y1) / (x2 - x1);
        double value = y1 + (x - x1) * slope;
        return value;
    }

    @Override
    public double sum(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        // Sum is computed based on the existing points used for the offset right between start and end
        List<Double> values = getInterpolatedValues(start, end, from);
        double v = values.stream().reduce(0d, ArithmeticUtils::add);
        double s = start.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
        double e = end.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
        // Piecewise so find offsets x that fit between start and end
        int pos = findPositionOrBefore(s);
        // Skip the point before s, so only control points at or after s are counted.
        if (mX[pos] < s) {
            pos = pos + 1;
        }
        int cnt = 0;
        while (pos < mX.length && !(mX[pos] >= e)) {
            pos = pos + 1;
            cnt = cnt + 1;
        }
        // Scales the total of the values by cnt / values.size(), where cnt counts control points
        // in [s, e). For example, values summing to 30 with size 3 and cnt 2 give 20. An empty
        // value list gives NaN.
        return (v * cnt) / values.size();
    }

    @Override
    List<Double> getInterpolatedValues(UTCDate start, UTCDate end, Calendar from) {
        double s = start.toDouble();
        double e = end.toDouble();
        // Piecewise so find offsets x that fit between start and end
        int pos = findPositionOrBefore(s);
        List<Double> v = new ArrayList<>();
        // If either bound is not on the source calendar, interpolate at each basis step from start
        // through end inclusive. Otherwise return the stored values from pos up to, but not
        // including, e.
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
