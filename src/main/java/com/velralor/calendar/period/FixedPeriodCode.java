package com.velralor.calendar.period;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;

/**
 * A PeriodCode whose start, end and expiry are resolved against a Curve Date.
 */
public interface FixedPeriodCode extends PeriodCode {

    /**
     * The period's start date
     *
     * @param curveDate The Curve Date
     * @return the start date of this Fixed Period
     */
    UTCDate getStart(CurveDate curveDate);

    /**
     * The period's end date
     *
     * @param curveDate The Curve Date
     * @return the end date of this Fixed Period
     */
    UTCDate getEnd(CurveDate curveDate);

    /**
     * The expiry date for this period
     *
     * @param curveDate The Curve Date
     * @return The Fixed Period's expiry
     */
    UTCDate getExpiry(CurveDate curveDate);
}
