/*
 * Enumerates two time value kinds, basic and tracked.
 */
package com.velralor.odsl.var.timeseries;

public enum TimeValueType {
  BASIC,
  TRACKED
}
