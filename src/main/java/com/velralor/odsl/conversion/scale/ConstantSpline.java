package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.UTCDateRange;
import com.velralor.odsl.var.timeseries.TimeSeriesObserved;
import com.velralor.odsl.var.timeseries.TimeValue;
import com.velralor.odsl.var.timeseries.VarTimeSeries;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * Perform a constant spline interpolation.
 * The passed arrays are taken by reference, so you should not change the values
 * in the arrays.
 *
 */
public class ConstantSpline extends BaseInterpolator implements Interpolator
{
  /**
   * With `none`, only exact x matches return a value. Any other setting carries the last
   * observation forward.
   */
  private TimeSeriesObserved observed = TimeSeriesObserved.none;

  // ===============================================================
  // Private functions
  // ---------------------------------------------------------------

  /**
   * Constant spline interpolation from a set of control points specified by
   * double arrays x and y
   * The two arrays must be of equal length.
   * @param x The arrays used for interpolation.
   * @param y The arrays used for interpolation.
   */
  private ConstantSpline(double[] x,  double[] y)
  {
    mX = x;
    mY = y;
  }

  // ===============================================================
  // Public functions
  // ---------------------------------------------------------------

  public ConstantSpline setObserved(TimeSeriesObserved observed)
  {
    this.observed = observed;
    return this;
  }
  /**
   * Sets up the interpolation from the values of a TimeSeries.
   * @param ts The TimeSeries to use.
   * @return the interpolator.
   */
  public static ConstantSpline create(VarTimeSeries ts)
  {
    if (ts == null)
      throw new IllegalArgumentException("You cannot use a null TimeSeries");

    List<TimeValue> source = ts.getTimeValues();
    // The x values are local date-times read as UTC epoch millis. interpolate(UTCDate) uses the
    // same conversion, so lookups line up.
    double[] x = source.stream().mapToDouble(tv -> tv.getTime().getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli()).toArray();
    double[] y = source.stream().mapToDouble(tv -> tv.getValue().getDoubleValue()).toArray();

    return create(x, y);
  }
  /**
   * Sets up the interpolation.
   * @param x The arrays used for interpolation.
   * @param y The arrays used for interpolation.
   * @return the interpolator.
   */
  public static ConstantSpline create(double[] x,  double[] y)
  {
    // The arrays are kept by reference, not copied. Later changes to them change the results.
    if (x == null || y == null || x.length != y.length)
      throw new IllegalArgumentException("You cannot use null arrays and the arrays must be of equal length.");

    return new ConstantSpline(x,y);
  }

  /**
   * Returns an interpolated value calculated from the arrays
   * passed in the constructor. The results are unpredictable
   * if the x-array (supplied to the constructor) is not
   * monotonically increasing.
   * @param d The date for which to interpolate
   * @return double containing interpolated data.
   */
  @Override
  public double interpolate(UTCDate d)
  {
    double x = d.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
    return interpolate(x);
  }

  /**
   * Returns an interpolated value calculated from the arrays
   * passed in the constructor. The results are unpredictable
   * if the x-array (supplied to the constructor) is not
   * monotonically increasing.
   * @param x The UTC date time in Epoch millis
   * @return double containing interpolated data.
   */
  @Override
  public double interpolate(double x)
  {
    int n = mX.length;

    if (Double.isNaN(x))
      return x;

    // Outside the control range the nearest end value is returned, in every observed mode.
    if (x <= mX[0])
      return mY[0];

    if (x >= mX[n-1])
      return mY[n-1];

    int i = 0;
    if (observed == TimeSeriesObserved.none){
      i = findPositionOrBefore(x);
      // In `none` mode a time between control points has no value.
      if (mX[i] != x)
        return Double.NaN;
    } else {
      // Find the interpolated value closest at the x position mX[i] <= x
      i = findPositionOrBefore(x);
    }
    // Moves across later points at an x ≤ the target, such as duplicates. A non-NaN y replaces
    // `last`; a NaN y never overwrites an earlier value.
    double last = mY[i];
    while (i < mX.length - 1 && x >= mX[i+1]) {
      ++i;
      if (!Double.isNaN(mY[i]))
        last = mY[i];
      if (x == mX[i])
        return last;
    }
    return last;
  }

  // Returns a list of values lying in the interval start -> end using the calendar
  @Override
  List<Double> getInterpolatedValues(UTCDate start, UTCDate end, Calendar from)
  {
    UTCDateRange torange = new UTCDateRange(start, end);
    double s = start.toDouble();
    double e = end.toDouble();
    // Starts at the point in effect at `start`, which may lie before `start`.
    int pos = findPositionOrBefore(s);
    List<Double> v = new ArrayList<>();
    List<UTCDate> indexes = from.getIntervals(start, end);
    padStart(pos, indexes, v);
    // If the period is shorter than the interval, we need only add the value if the period overlaps
    UTCDate sd = UTCDate.of((long)mX[pos]);
    UTCDate ed = from.endOfPeriod(from, sd);
    UTCDateRange fromrange = new UTCDateRange(sd, ed);
    // That point is added only if its source period overlaps the requested range.
    if (fromrange.overlaps(torange))
      v.add(mY[pos]);
    ++pos;
    while (pos < mX.length && mX[pos] <= e)
      v.add(mY[pos++]);
    // pos is at least 1 here because of the increment above.
    padEnd(pos, indexes, v);
    return v;
  }
}
