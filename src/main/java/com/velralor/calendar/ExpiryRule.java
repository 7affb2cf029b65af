/*
 * Contract for a named, configurable rule that finds an expiry from a calendar and date, and
 * delivery start and end from an expiry and period code; neither delivery kind means expiry-date
 * rule.
 */
package com.velralor.calendar;

import com.velralor.calendar.expiry.ExpiryRuleOptions;
import com.velralor.calendar.period.PeriodCode;

public interface ExpiryRule {

    String getName();

    public abstract ExpiryRuleOptions getOptions();

    public abstract void setOptions(ExpiryRuleOptions options);

    public abstract UTCDate getExpiry(Calendar calendar, UTCDate date);

    public abstract UTCDate getDeliveryStart(CurveDate expiry, PeriodCode pc);

    public abstract UTCDate getDeliveryEnd(CurveDate expiry, PeriodCode pc);

    public abstract boolean isDeliveryStartRule();

    public abstract boolean isDeliveryEndRule();

    public abstract boolean isIntradayRule();

    public default boolean isExpiryDateRule() {
        return !isDeliveryStartRule() && !isDeliveryEndRule();
    }

}
