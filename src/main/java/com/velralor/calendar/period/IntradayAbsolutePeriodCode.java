/*
 * Absolute period code that also reports its timezone as a string.
 */
package com.velralor.calendar.period;

public interface IntradayAbsolutePeriodCode extends AbsolutePeriodCode {
    String getTimezone();
}
