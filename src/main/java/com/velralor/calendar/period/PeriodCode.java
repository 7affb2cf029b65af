package com.velralor.calendar.period;

import com.velralor.calendar.CurveDate;

public interface PeriodCode extends Comparable<PeriodCode> {

    /**
     * Return the period that the code refers to.
     */
    String getCode();

    /**
     * Returns the period type for this code.
     * <p>
     * Use getType(ondate) for the date-specific type.
     */
    PeriodCodeType getType();

    /**
     * Returns the period type on the given date; by default the same as getType().
     */

    default PeriodCodeType getType(CurveDate ondate) {
        // Subtypes whose type varies by date override this method.
        return getType();
    }

    /**
     * Whether or not the period code is valid.
     */
    default boolean isValid() {
        return true;
    }

    /**
     * Whether or not this is relative.
     */
    boolean isRelative();

    /**
     * Is this a fixed period code?
     */
    default boolean isFixed() {
        // True only for implementations of FixedPeriodCode, including every HybridPeriodCode.
        return this instanceof FixedPeriodCode;
    }

    /**
     * Is this one of the standard 'financial' types?
     */
    default boolean isFinancial() {
        return false;
    }

    /**
     * Is the code relative only?
     */
    default boolean isRelativeOnly() {
        return false;
    }

    /**
     * Is this a hybrid period code?
     */
    default boolean isHybrid() {
        return false;
    }


    /**
     * Returns the constant 1000 for any implementation that does not override it.
     */
    default int getHashCode() {
        return 1000;
    }

    /**
     * Compares using PeriodCodeComparison.
     */
    @Override
    default int compareTo(PeriodCode o) {
        // Ordering is decided entirely by PeriodCodeComparison. Implementations should override
        // compare only there.
        return PeriodCodeComparison.compare(this, o);
    }
}
