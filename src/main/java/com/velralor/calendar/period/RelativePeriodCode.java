/*
 * A period code with an integer period offset that is resolved to an absolute code for a given
 * year and month. It can step forward or back with next and previous, and it reports itself as
 * relative by default.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.CurveDate;

public interface RelativePeriodCode extends PeriodCode {
    RelativePeriodCode setPeriod(int period);

    /**
     * By default the timezone is ignored and only the period is set.
     */
    default RelativePeriodCode setPeriod(int period, String timezone) {
        return this.setPeriod(period);
    }

    int getPeriod();
    AbsolutePeriodCode getAbsolutePeriodCode(int year, int month);

    /**
     * Returns null unless an implementation overrides it.
     */
    default AbsolutePeriodCode getAbsolutePeriodCode(CurveDate curveDate) {
        return null;
    }
    RelativePeriodCode next();
    RelativePeriodCode previous();

    @Override
    default boolean isRelative() {
        return true;
    }
}
