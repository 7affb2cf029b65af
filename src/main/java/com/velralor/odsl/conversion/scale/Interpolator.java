/*
 * Contract for turning a source series into values at given times, either as points or as
 * summaries over a period from start to end read on the source calendar.
 */
package com.velralor.odsl.conversion.scale;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.UTCDate;

/**
 * Scale Interpolation
 *
 */
public interface Interpolator
{
  // Point values
  double interpolate(UTCDate date);

  /**
   * x is a time as a number, on the same scale as the stored sample times.
   */
  double interpolate(double x);

  // Summary values
  double beginning(UTCDate start, UTCDate end, Calendar from, ScaleOptions options);

  double end(UTCDate start, UTCDate end, Calendar from, ScaleOptions options);

  double high(UTCDate start, UTCDate end, Calendar from, ScaleOptions options);

  double low(UTCDate start, UTCDate end, Calendar from, ScaleOptions options);

  double sum(UTCDate start, UTCDate end, Calendar from, ScaleOptions options);

  double average(UTCDate start, UTCDate end, Calendar from, ScaleOptions options);

  double delta(UTCDate start, UTCDate end, Calendar from, ScaleOptions options);
}
