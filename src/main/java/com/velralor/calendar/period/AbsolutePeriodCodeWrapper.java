package com.velralor.calendar.period;

/**
 * An Absolute PeriodCode that wraps an underlying Absolute PeriodCode
 */
public interface AbsolutePeriodCodeWrapper extends AbsolutePeriodCode {
    /**
     * Set the Underlying PeriodCode
     *
     * @param underlying The underlying AbsolutePeriodCode
     * @return The wrapper
     */
    AbsolutePeriodCodeWrapper setUnderlying(AbsolutePeriodCode underlying);

    /**
     * Get the identity of this wrapper
     *
     * @return The identity String
     */
    String getIdentity();
}
