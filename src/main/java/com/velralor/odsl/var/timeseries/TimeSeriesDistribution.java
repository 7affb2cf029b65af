/*
 * Names the ways values can be spread across a series' intervals, with a text parser.
 */
package com.velralor.odsl.var.timeseries;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;

public enum TimeSeriesDistribution {
  none,
  constant,
  linear,
  cubic;

  /**
   * Matching ignores case; null or any other text throws an invalid-parameter error listing the
   * four accepted names.
   */
  public static TimeSeriesDistribution parse(String value) {
    if (value != null) {
      switch (value.toLowerCase()) {
        case "none":
          return none;
        case "constant":
          return constant;
        case "linear":
          return linear;
        case "cubic":
          return cubic;
        default:
          break;
      }
    }
    throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "TimeSeriesDistribution",
        "Must be one of 'none','constant','linear' or 'cubic'");
  }

}
