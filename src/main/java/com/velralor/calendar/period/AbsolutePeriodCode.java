package com.velralor.calendar.period;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * Any absolute PeriodCode. Absolute Periods stand alone and have an absolute start and end.
 */
public interface AbsolutePeriodCode extends PeriodCode {
    /**
     * Set the underlying Period
     *
     * @param year    The year
     * @param month   The month
     * @param periods The periods within the month, e.g. day of the month
     * @return An AbsolutePeriodCode representing the requested period
     * @see AbsolutePeriodCode#setPeriod(int, int, String, int...) for an equivalent with a timezone parameter
     */
    AbsolutePeriodCode setPeriod(int year, int month, int... periods);

    /**
     * Set the underlying Period, with an explicit Timezone. The default implementation ignores the timezone.
     *
     * @param year     The year
     * @param month    The month
     * @param timezone A timezone, e.g. Europe/London
     * @param periods  The periods within the month, e.g. day of the month
     * @return An AbsolutePeriodCode representing the requested period
     * @see AbsolutePeriodCode#setPeriod(int, int, int...)
     */
    default AbsolutePeriodCode setPeriod(int year, int month, String timezone, int... periods) {
        // The timezone is dropped, so implementations whose periods depend on a zone must override
        // this.
        return setPeriod(year, month, periods);
    }

    /**
     * Get the equivalent RelativePeriodCode
     *
     * @param offset The offset
     * @return The equivalent RelativePeriodCode
     */
    RelativePeriodCode getRelativePeriodCode(int offset);

    /**
     * Get the equivalent RelativePeriodCode against a Curve Date. The default implementation returns null.
     *
     * @param curveDate The Curve Date against which we set the relative period code
     * @return The equivalent RelativePeriodCode
     */
    default RelativePeriodCode getRelativePeriodCode(CurveDate curveDate) {
        // Callers get null unless the implementation overrides this, so they must handle a null
        // result.
        return null;
    }

    /**
     * The start of the Absolute Period Code
     *
     * @return The start of the period
     */
    UTCDate getStart();

    /**
     * The end of the Absolute Period Code
     *
     * @return The end of the period
     */
    UTCDate getEnd();

    /**
     * Get the next period of the same type
     *
     * @return The next AbsolutePeriodCode
     */
    AbsolutePeriodCode next();

    /**
     * Get the previous period of the same type
     *
     * @return The previous AbsolutePeriodCode
     */
    AbsolutePeriodCode previous();

    /**
     * Get a period code of the same type for the given date
     *
     * @param d The input date
     * @return A PeriodCode of the same type
     */
    AbsolutePeriodCode withDate(UTCDate d);

    /**
     * Get the next period against a Curve Date. The default implementation ignores the Curve Date.
     *
     * @param curveDate The Curve Date
     * @return The next period
     */
    default AbsolutePeriodCode next(CurveDate curveDate) {
        // The Curve Date is ignored here. Only implementations that override this can make the
        // result depend on it.
        return next();
    }

    /**
     * Get the previous period against a Curve Date. The default implementation ignores the Curve Date.
     *
     * @param curveDate The Curve Date
     * @return The previous period
     */
    default AbsolutePeriodCode previous(CurveDate curveDate) {
        // The Curve Date is ignored here, matching next(CurveDate).
        return previous();
    }

    @Override
    default boolean isRelative() {
        // Absolute codes report false unless an implementation overrides this.
        return false;
    }

    /**
     * Convert this period into its equivalent monthly period(s). Default implementation uses
     * {@link com.velralor.calendar.period.PeriodCodeConversion#toMonths(AbsolutePeriodCode)}.
     *
     * @return The Monthly equivalent Period Codes
     */
    default List<AbsolutePeriodCode> toMonths() {
        // Conversion is delegated, so an override is needed only where PeriodCodeConversion cannot
        // split this type.
        return PeriodCodeConversion.toMonths(this);
    }

    /**
     * Get the PeriodCode for a reference datetime. The default implementation returns null.
     *
     * @param zdt The reference datetime
     * @return The matched PeriodCode
     */
    default PeriodCode getPeriodCode(ZonedDateTime zdt) {
        // Returns null unless overridden, so callers must handle a missing match.
        return null;
    }
}
