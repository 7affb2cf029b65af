/*
 * A relative period code that wraps another relative code, which is set through setUnderlying.
 */
package com.velralor.calendar.period;

public interface RelativePeriodCodeWrapper extends RelativePeriodCode {
    RelativePeriodCodeWrapper setUnderlying(RelativePeriodCode underlying);
}
