/*
 * Ties a date to an expiry calendar so period codes can be resolved relative to it. Absolute and
 * relative period codes are converted into each other by stepping codes forward or back and
 * checking expiries against this date; getExpiry, getStart and getEnd then consult the calendar's
 * expiry and delivery rules, falling back on the period's own start and end. Date-based plus and
 * minus skip days the trading calendar excludes, and the timezone, UTC by default, shifts expiries
 * and the formatted date.
 */
package com.velralor.calendar;

import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.calendar.expiry.FinancialExpiryCalendar;
import com.velralor.calendar.expiry.LimitedExpiryRule;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.FinancialPeriodCode;
import com.velralor.calendar.period.FixedPeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.RelativePeriodCode;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalUnit;

public class CurveDate extends UTCDate {

    private final ExpiryCalendar expiryCalendar;
    /**
     * Transient, so it can come back null after deserialization; getTimezone and toONDATE reset a
     * null value to UTC.
     */
    private transient String timezone = "UTC";

    public CurveDate(ExpiryCalendar calendar, UTCDate date) {
        super(date);
        this.expiryCalendar = calendar;
    }

    public CurveDate(ExpiryCalendar calendar, UTCDate date, String timezone) {
        super(date);
        this.expiryCalendar = calendar;
        this.timezone = timezone;
    }

    public ExpiryCalendar getExpiryCalendar() {
        return expiryCalendar;
    }

    public Calendar getTradingCalendar() {
        return expiryCalendar.getTradingCalendar();
    }

    public String getTimezone() {
        if (timezone == null) {
            timezone = "UTC";
        }
        return timezone;
    }

    public CurveDate setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public ZonedDateTime getZonedDateTime() {
        // The local time in this zone is reattached to the same zone, giving a ZonedDateTime whose
        // wall clock matches that zone.
        return ZonedDateTime.of(inTimezone(getTimezone()).getLocalDateTime(), ZoneId.of(getTimezone()));
    }

    public RelativePeriodCode getRelative(PeriodCode period) {
        if (!period.isValid()) {
            throw new RuntimeException("Invalid Period code: " + period.getCode());
        }

        if (period.isRelative()) {
            return (RelativePeriodCode)period;
        }

        AbsolutePeriodCode abspc = (AbsolutePeriodCode)period;
        // The absolute code may know its own relative form for this date; null means it must be
        // found by stepping.
        RelativePeriodCode relpc = abspc.getRelativePeriodCode(this);
        if (relpc != null) {
            return relpc;
        }

        UTCDate expiry = getExpiry(period);
        // Expiries are moved into this date's timezone before each comparison.
        if (timezone != null)
            expiry = expiry.inTimezone(timezone);

        int n = 0;
        // Steps the code back one period at a time while its expiry is on or after this date and
        // this date precedes its start, counting the steps in n.
        while ((expiry.equals(this) || expiry.isAfter(this)) && this.isBefore(abspc.getStart())) {
            abspc = abspc.previous(this);
            expiry = getExpiry(abspc);
            if (timezone != null)
                expiry = expiry.inTimezone(timezone);
            n++;
        }
        // n drops by one when the code reached has an expiry before this date that still falls
        // after that code's start.
        if (expiry.isBefore(this) && expiry.isAfter(abspc.getStart()))
            n--;

        return abspc.getRelativePeriodCode(n);
    }

    public AbsolutePeriodCode getAbsolute(PeriodCode period) {
        if (!period.isValid()) {
            throw new RuntimeException("Invalid Period code: " + period.getCode());
        }

        if (!period.isRelative()) {
            return (AbsolutePeriodCode)period;
        }

        // Codes that exist only in relative form have no absolute equivalent, nor do relative
        // codes of other classes.
        if (period.isRelativeOnly()) {
            return null;
        }

        if (!(period instanceof RelativePeriodCode))
            return null;

        RelativePeriodCode relpc = (RelativePeriodCode)period;
        int relperiod = relpc.getPeriod();
        AbsolutePeriodCode abspc;

        // Failing a direct answer, a first guess is built from this date's year and month and
        // stepped forward relperiod times.
        abspc = relpc.getAbsolutePeriodCode(this);
        if (abspc != null)
            return abspc;

        abspc = relpc.getAbsolutePeriodCode(this.get(ChronoField.YEAR), this.get(ChronoField.MONTH_OF_YEAR)).withDate(this);

        for (int i=0; i<relperiod; i++)
            abspc = abspc.next(this);

        // The guess is checked by converting it back: for relperiod 2, a guess that converts to 1
        // steps forward until a code converts to 2, which is returned.
        RelativePeriodCode test = getRelative(abspc);
        if (test.getPeriod() == relperiod)
            return abspc;

        if (test.getPeriod() < relperiod) {
            do {
                abspc = abspc.next(this);
                test = getRelative(abspc);
            } while (test.getPeriod() < relperiod);
            // When the search passes the target number without matching it, no absolute code fits
            // and the method throws.
            if (test.getPeriod() == relperiod)
                return abspc;
        } else {
            do {
                abspc = abspc.previous(this);
                test = getRelative(abspc);
            } while (test.getPeriod() > relperiod);
            if (test.getPeriod() == relperiod)
                return abspc;
        }

        throw new RuntimeException("FATAL: Cannot convert " + period.getCode() + " to absolute");
    }

    public UTCDate getExpiry(PeriodCode period) {
        if (!period.isValid()) {
            throw new RuntimeException("Invalid Period code: " + period.getCode());
        }

        // Financial expiry calendars take their own path and accept only financial period codes.
        if (expiryCalendar instanceof FinancialExpiryCalendar) {
            if (period instanceof FinancialPeriodCode) {
                return ((FinancialExpiryCalendar)expiryCalendar).getExpiry(this, (FinancialPeriodCode)period);
            } else {
                throw new RuntimeException("Invalid Period code: Financial Expiry Calendars only use Financial Period codes");
            }
        }

        UTCDate start = getStart(period);

        // Fixed periods first try a limited expiry rule, then the period's own expiry; only if
        // both give null does the general rule apply.
        if (period.isFixed()) {
            LimitedExpiryRule rule = expiryCalendar.getLimitedExpiryRuleForPeriod(this, period, 0);
            if (rule != null)
                return rule.getRule().getExpiry(expiryCalendar.getTradingCalendar(), start);

            UTCDate expiry = ((FixedPeriodCode)period).getExpiry(this);
            if (expiry != null)
                return expiry;
        }

        ExpiryRule rule = expiryCalendar.getExpiryRuleForPeriod(this, period);

        if (rule == null) {
            throw new RuntimeException("Invalid Period code: This expiry calendar has no rule for " + period.getCode());
        }

        // Non-intraday rules see the delivery start in this date's timezone and their expiry is
        // tagged with it; intraday rules use the start as returned.
        if (!rule.isIntradayRule() && timezone != null)
            start = start.inTimezone(timezone);

        UTCDate expiry = rule.getExpiry(expiryCalendar.getTradingCalendar(), start);

        if (!rule.isIntradayRule() && timezone != null) {
            expiry = expiry.withTimezone(timezone);
        }

        return expiry;
    }

    /**
     * Unlike getStart, ignores delivery start rules and returns the period's own start.
     */
    public UTCDate getPeriodStart(PeriodCode period) {
        if (!period.isValid()) {
            throw new RuntimeException("Invalid Period code: " + period.getCode());
        }

        if (period.isFixed()) {
            return ((FixedPeriodCode)period).getStart(this);
        }

        return period.isRelative() ? getAbsolute(period).getStart() : ((AbsolutePeriodCode)period).getStart();
    }

    public UTCDate getStart(PeriodCode period) {
        if (!period.isValid()) {
            throw new RuntimeException("Invalid Period code: " + period.getCode());
        }

        if (period.isFixed()) {
            return ((FixedPeriodCode)period).getStart(this);
        }

        // A delivery start rule on the expiry calendar overrides the period's own start.
        ExpiryRule rule = expiryCalendar.getDeliveryStartRuleForPeriod(this, period);
        if (rule!= null) {
            return rule.getDeliveryStart(this, period);
        }

        return period.isRelative() ? getAbsolute(period).getStart() : ((AbsolutePeriodCode)period).getStart();
    }

    public UTCDate getEnd(PeriodCode period) {
        if (!period.isValid()) {
            throw new RuntimeException("Invalid Period code: " + period.getCode());
        }

        if (period.isFixed()) {
            return ((FixedPeriodCode)period).getEnd(this);
        }

        ExpiryRule rule = expiryCalendar.getDeliveryEndRuleForPeriod(this, period);
        if (rule!= null) {
            return rule.getDeliveryEnd(this, period);
        }

        return period.isRelative() ? getAbsolute(period).getEnd() : ((AbsolutePeriodCode)period).getEnd();
    }

    @Override
    public UTCDate plus(long amountToAdd, TemporalUnit unit) {
        // Timed dates and time-based units add plainly; date-only additions then roll forward a
        // day at a time until the trading calendar includes the result, so Friday plus one day
        // lands on Monday when weekends are excluded.
        if (useTime() || !unit.isDateBased()) {
            LocalDateTime ldt = getLocalDateTime();
            ldt = ldt.plus(amountToAdd, unit);
            return new UTCDate(ldt);
        } else {
            UTCDate ld = new UTCDate(this);
            ld = ld.plus(amountToAdd, unit);
            if (expiryCalendar != null) {
                while (!getTradingCalendar().includes(ld)) {
                    ld = ld.plus(1, ChronoUnit.DAYS);
                }
            }
            return new UTCDate(ld);
        }
    }

    @Override
    public UTCDate plus(Duration duration) {
        return super.plus(duration);
    }

    @Override
    public UTCDate plus(Period period) {
        return super.plus(period);
    }

    @Override
    public UTCDate minus(long amountToSubtract, TemporalUnit unit) {
        // Unlike plus, date-only subtraction steps one unit at a time and skips excluded dates
        // after each step: Monday minus 2 days gives Thursday when weekends are excluded.
        if (this.useTime || !unit.isDateBased()) {
            LocalDateTime ldt = getLocalDateTime();
            ldt = ldt.minus(amountToSubtract, unit);
            return new UTCDate(ldt);
        } else {
            UTCDate ld = new UTCDate(this);
            // A zero or negative amount leaves the loop unrun and returns the same date.
            for (int i=0; i<amountToSubtract; i++) {
                ld = ld.minus(1, unit);
                while (expiryCalendar != null && !getTradingCalendar().includes(ld)) {
                    ld = ld.minus(1, unit);
                }
            }
            return new UTCDate(ld);
        }
    }

    @Override
    public UTCDate minus(Duration duration) {
        return super.minus(duration);
    }

    @Override
    public UTCDate minus(Period period) {
        return super.minus(period);
    }

    @Override
    public String toONDATE() {
        // Formats the local date in this date's timezone as year-month-day with dashes.
        if (timezone == null) {
            timezone = "UTC";
        }
        return inTimezone(timezone).getLocalDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

}
