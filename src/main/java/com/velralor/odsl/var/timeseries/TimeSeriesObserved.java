/*
 * Lists the observation kinds a series can declare and parses them from text.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;

public enum TimeSeriesObserved {
  summed,
  averaged,
  end,
  beginning,
  high,
  low,
  delta,
  none;

  /**
   * Matching is case-insensitive and accepts short aliases: 'sum', 'average' or 'ave', and
   * 'begin'. Null or any unlisted text throws an invalid-parameter error that names the accepted
   * values.
   */
  public static TimeSeriesObserved parse(String value) {
    if (value != null) {
      switch (value.toLowerCase()) {
        case "summed":
        case "sum":
          return summed;
        case "averaged":
        case "average":
        case "ave":
          return averaged;
        case "end":
          return end;
        case "beginning":
        case "begin":
          return beginning;
        case "high":
          return high;
        case "low":
          return low;
        case "delta":
          return delta;
        case "none":
          return none;
        default:
          break;
      }
    }
    throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "TimeSeriesObserved",
        "Must be one of 'summed','averaged','end','beginning','high','low','delta' or 'none'");
  }

}
