/*
 * Shared summary logic for interpolators that hold sample times in mX and values in mY. Each
 * summary collects a period's samples through getValues, which pads NaN for source dates that have
 * no sample, and then reduces them with ArithmeticUtils, so the global missing handler decides how
 * gaps count. Subclasses fill mX and mY and supply point interpolation.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.GlobalOptions;
import com.velralor.odsl.var.timeseries.TimeSeriesDistribution;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class BaseInterpolator implements Interpolator
{
    /**
     * These are parallel arrays of equal length. mX must be ascending and non-empty, because the
     * searches read mX[0] and rely on the order.
     */
    protected double[] mX;
    protected double[] mY;

    /**
     * Returns the last index whose time is at or before x, clamped to 0 and n-1. It first guesses
     * an index in proportion to x's place between the first and last times, then walks from there.
     * For mX {0,10,20,30} and x 15, the guess is 2, and stepping down gives 1.
     */
    protected int findPositionOrBefore(double x)
    {
        int n = mX.length;
        if (x <= mX[0])
            return 0;
        if (x >= mX[n-1])
            return n-1;
        double p = (x - mX[0])/(mX[n-1] - mX[0])*n;
        int pos = (int) (p);
        if (mX[pos] > x)
        {
            for (; (mX[pos] > x); --pos);
            return pos;
        }
        else if (mX[pos] < x)
            for (; (mX[pos] <= x); ++pos);
        else
            return pos;
        return pos - 1;
    }
    /**
     * Mirror search that returns the first index at or after x. With the same array and x 15, it
     * walks down from 2 past 20 to 1 and returns 2.
     */
    protected int findPositionOrAfter(double x)
    {
        int n = mX.length;
        if (x <= mX[0])
            return 0;
        if (x >= mX[n-1])
            return n-1;
        double p = (x - mX[0])/(mX[n-1] - mX[0])*n;
        int pos = (int) (p);
        if (mX[pos] > x)
            for (; (mX[pos] >= x); --pos);
        else if (mX[pos] < x)
        {
            for (; (mX[pos] < x); ++pos);
            return pos;
        }
        else
            return pos;
        return pos + 1;
    }
    /**
     * Adds one NaN for each leading calendar date that is earlier than the sample at pos, adding
     * at most one fewer NaN than there are dates.
     */
    protected void padStart(int pos, List<UTCDate> indexes, List<Double> v) {
        if (indexes.size() == 0)
            return;
        int ic = 0;
        double is = indexes.get(ic++).toDouble();
        while (mX[pos] > is && ic < indexes.size()) {
            v.add(Double.NaN);
            is = indexes.get(ic++).toDouble();
        }
    }
    /**
     * pos is one past the last sample taken, so it must be above zero. A NaN is added for each
     * trailing calendar date later than that sample.
     */
    protected void padEnd(int pos, List<UTCDate> indexes, List<Double> v) {
        if (indexes.size() == 0)
            return;
        int ic = indexes.size() - 1;
        --pos;
        double ie = indexes.get(ic--).toDouble();
        while (mX[pos] < ie && ic >= 0) {
            v.add(Double.NaN);
            ie = indexes.get(ic--).toDouble();
        }
    }

    abstract List<Double> getInterpolatedValues(UTCDate start, UTCDate end, Calendar from);

    List<Double> getValues(UTCDate start, UTCDate end, Calendar from)
    {
        // Collects the samples from the first time at or after start through end, padded so that
        // gaps before and after the data show up as NaN.
        List<UTCDate> indexes = from.getIntervals(start, end);
        double s = start.toDouble();
        double e = end.toDouble();
        int pos = findPositionOrAfter(s);
        List<Double> v = new ArrayList<>();
        padStart(pos, indexes, v);
        while (pos < mX.length && mX[pos] <= e)
            v.add(mY[pos++]);
        if (pos > 0)
            padEnd(pos, indexes, v);
        return v;
    }

    @Override
    public double beginning(UTCDate start, UTCDate end, Calendar from, ScaleOptions options)
    {
        double v = interpolate(start.toDouble());
        return v;
    }

    @Override
    public double end(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        // For a calendar that is neither sparse nor intraday, the end is pushed to the end of its
        // period, so the last sample inside that period is the one returned.
        if (!from.isSparse() && !from.isIntraday())
            end = from.endOfPeriod(from, end);
        List<Double> values = getValues(start, end, from);
        if (GlobalOptions.getMissingHandler().isIgnore() && options.getDistribution() != TimeSeriesDistribution.none)
            values = values.stream().filter(d -> !Double.isNaN(d)).collect(Collectors.toList());
        return values.size() > 0 ? values.get(values.size()-1) : Double.NaN;
    }

    @Override
    public double high(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        List<Double> values = getValues(start, end, from);
        // If the sentinel survives, no real value was seen, and that is reported as NaN.
        double result = values.stream().reduce(-Double.MAX_VALUE, (ArithmeticUtils::high));
        if (result == -Double.MAX_VALUE)
            return Double.NaN;
        return result;
    }

    @Override
    public double low(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        List<Double> values = getValues(start, end, from);
        double result = values.stream().reduce(Double.MAX_VALUE, (ArithmeticUtils::low));
        if (result == Double.MAX_VALUE)
            return Double.NaN;
        return result;
    }

    @Override
    public double sum(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        List<Double> values = getValues(start, end, from);
        return values.stream().reduce(0.0, (ArithmeticUtils::add));
    }

    @Override
    public double average(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        List<Double> values = getValues(start, end, from);
        // When missing values are utilised every element counts; otherwise NaNs are filtered out
        // before counting. For 2, NaN, 4 with no replacement this gives 6 / 2 = 3.
        if (values.size() == 0)
            return 0;
        double cnt = 1.0;
        if (GlobalOptions.getMissingHandler().isUtilise())
            cnt = values.stream().reduce(0.0, (ArithmeticUtils::count));
        else
            cnt = values.stream().filter(d -> !Double.isNaN(d)).reduce(0.0,  (ArithmeticUtils::count));
        return values.stream().reduce(0.0, (ArithmeticUtils::add))/cnt;
    }

    @Override
    public double delta(UTCDate start, UTCDate end, Calendar from, ScaleOptions options) {
        List<Double> values = getValues(start, end, from);
        if (GlobalOptions.getMissingHandler().isIgnore())
            values = values.stream().filter(d -> !Double.isNaN(d)).collect(Collectors.toList());
        // With fewer than two values there is no change to report, so the result is 0.
        if (values.size() < 2)
            return 0.0;
        return values.get(values.size() - 1) - values.get(0);
    }

}
