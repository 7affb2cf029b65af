package com.velralor.calendar.period;

/**
 * A Fixed PeriodCode that wraps an underlying Fixed PeriodCode
 */
public interface FixedPeriodCodeWrapper extends FixedPeriodCode {
    /**
     * Sets the wrapped Fixed PeriodCode and returns the wrapper type, mirroring
     * AbsolutePeriodCodeWrapper.setUnderlying.
     */
    FixedPeriodCodeWrapper setUnderlying(FixedPeriodCode underlying);
}
