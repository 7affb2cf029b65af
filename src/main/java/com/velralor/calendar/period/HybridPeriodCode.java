package com.velralor.calendar.period;

import com.velralor.calendar.CurveDate;

/**
 * A period code made of a near and a far leg.
 */
public interface HybridPeriodCode extends PeriodCode, FixedPeriodCode {
    /**
     * Every implementation is also a FixedPeriodCode, so the default isFixed() returns true.
     */
    HybridPeriodCode setLegs(PeriodCode from, PeriodCode to);
    HybridPeriodCode next();
    HybridPeriodCode previous();
    PeriodCode getNearLeg();
    PeriodCode getFarLeg();
    HybridPeriodCode getAbsolutePeriodCode(CurveDate valueDate);
    HybridPeriodCode getRelativePeriodCode(CurveDate valueDate);
}
