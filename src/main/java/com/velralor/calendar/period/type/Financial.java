/*
 * Resolves the tenor codes SP, ON, TN, SN and SW, and counts of weeks, months and years, into
 * dates for a given curve date. Every calculation reads a FinancialExpiryCalendar from the curve
 * date and goes through shared private helpers. calculateSpot steps business days to spot, and
 * addOneDay moves to the next day open on the trading, cross and base calendars. addMonths chooses
 * between a month-end date and a holiday-rolled date. Each tenor class returns the same date for
 * start, end and expiry.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.expiry.FinancialExpiryCalendar;
import com.velralor.calendar.period.FinancialPeriodCode;
import com.velralor.calendar.period.FixedPeriodCode;

import java.text.DecimalFormat;
import java.time.DayOfWeek;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

public class Financial {

    /**
     * The cast throws ClassCastException if the curve date carries another calendar type. With an
     * offset of 2 the date moves two BusinessCalendar intervals before being rolled forward to a
     * trading day; an offset of 0 or less leaves only that alignment.
     */
    private static UTCDate calculateSpot(CurveDate ondate) {
        // spot date is offset business days from the curve date, aligned forwards to the trading calendar.
        FinancialExpiryCalendar fc = (FinancialExpiryCalendar) ondate.getExpiryCalendar();
        BusinessCalendar cal = new BusinessCalendar("BUSINESS");
        UTCDate spot = new UTCDate(ondate);
        for (int i = 0; i < fc.getOffset(); i++) {
            spot = cal.nextInterval(spot);
        }
        spot = ondate.getTradingCalendar().alignForwards(spot);
        return spot;
    }

    /**
     * Takes the later of the trading calendar's next interval after d and, when a cross calendar
     * exists, d aligned forwards on it. That date is then rolled until every present calendar
     * accepts it. With no cross calendar, d2 equals d1 and only the trading step counts.
     */
    private static UTCDate addOneDay(CurveDate d) {
        FinancialExpiryCalendar cal = (FinancialExpiryCalendar) d.getExpiryCalendar();
        // start from the next trading day.
        UTCDate d1 = d.getTradingCalendar().nextInterval(d);
        UTCDate d2 = (cal.getCross() != null) ? cal.getCross().alignForwards(d) : d1;
        UTCDate d3 = max(d1, d2);
        return moveToFirstNonHoliday(new CurveDate(cal, d3));
    }

    /**
     * Each branch moves the date forward on one calendar and recurses, restarting the checks from
     * the trading calendar, because rolling past a holiday on one calendar can land on a holiday
     * of another. It returns the first date included by the trading calendar and by the cross and
     * base calendars where present.
     */
    private static UTCDate moveToFirstNonHoliday(CurveDate spot) {
        FinancialExpiryCalendar cal = (FinancialExpiryCalendar) spot.getExpiryCalendar();
        if (!cal.getTradingCalendar().includes(spot)) {
            spot = new CurveDate(cal, cal.getTradingCalendar().alignForwards(spot));
            return moveToFirstNonHoliday(spot);
        }
        if ((cal.getCross() != null) && !cal.getCross().includes(spot)) {
            spot = new CurveDate(cal, cal.getCross().alignForwards(spot));
            return moveToFirstNonHoliday(spot);
        }
        if ((cal.getBase() != null) && !cal.getBase().includes(spot)) {
            spot = new CurveDate(cal, cal.getBase().alignForwards(spot));
            return moveToFirstNonHoliday(spot);
        }
        return spot;
    }

    /**
     * Returns d1 only if it is strictly later; equal dates return d2.
     */
    protected static UTCDate max(UTCDate d1, UTCDate d2) {
        return (d1.compareTo(d2) > 0) ? d1 : d2;
    }

    /**
     * Months are counted from d itself, not from spot.
     */
    protected static UTCDate addMonths(CurveDate d, int count) {
        FinancialExpiryCalendar cal = (FinancialExpiryCalendar) d.getExpiryCalendar();
        UTCDate target = d.plus(count, ChronoUnit.MONTHS);
        int month = target.get(ChronoField.MONTH_OF_YEAR);
        // if moving on one day changes the month, the target is at the
        // month end, so use the last trading day of the month.
        UTCDate nextday = addOneDay(new CurveDate(cal, target));
        // For example, if the target is the 28th and the next open day after it is the 1st of the
        // next month, the last trading day of the target's month is used instead of rolling into
        // the next month.
        if (nextday.get(ChronoField.MONTH_OF_YEAR) != month) {
            return lastTradingDay(new CurveDate(cal, target));
        } else {
            // Otherwise a target that falls on a closed day rolls forward to the first date all
            // calendars accept.
            return moveToFirstNonHoliday(new CurveDate(cal, target));
        }
    }

    protected static UTCDate lastTradingDay(CurveDate d) {
        FinancialExpiryCalendar cal = (FinancialExpiryCalendar) d.getExpiryCalendar();
        // Saturday steps back one day and Sunday two, so a weekend month end becomes the Friday
        // before; the trading calendar then aligns backwards past any holiday.
        UTCDate last = d.with(TemporalAdjusters.lastDayOfMonth());
        if (last.get(ChronoField.DAY_OF_WEEK) == DayOfWeek.SATURDAY.getValue()) {
            last = last.minus(1L, ChronoUnit.DAYS);
        }
        if (last.get(ChronoField.DAY_OF_WEEK) == DayOfWeek.SUNDAY.getValue()) {
            last = last.minus(2L, ChronoUnit.DAYS);
        }
        return cal.getTradingCalendar().alignBackwards(last);
    }

    /**
     * Start, end and expiry are all the spot date.
     */
    public static class SPOT implements FinancialPeriodCode, FixedPeriodCode {

        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.SP;
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return calculateSpot(curveDate);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return calculateSpot(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return calculateSpot(curveDate);
        }

        @Override
        public String getCode() {
            return "SP";
        }

    }

    /**
     * All three dates are one addOneDay step from the curve date.
     */
    public static class ON implements FinancialPeriodCode, FixedPeriodCode {

        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.ON;
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return addOneDay(curveDate);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return addOneDay(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return addOneDay(curveDate);
        }

        @Override
        public String getCode() {
            return "ON";
        }

    }

    public static class TN implements FinancialPeriodCode, FixedPeriodCode {

        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.TN;
        }

        /**
         * Applies addOneDay twice from the curve date, with the second step starting from the
         * first result.
         */
        @Override
        public UTCDate getStart(CurveDate curveDate) {
            UTCDate on = addOneDay(curveDate);
            return addOneDay(new CurveDate(curveDate.getExpiryCalendar(), on));
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public String getCode() {
            return "TN";
        }

    }

    public static class SN implements FinancialPeriodCode, FixedPeriodCode {

        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.SN;
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            // One addOneDay step after the spot date.
            return addOneDay(new CurveDate(curveDate.getExpiryCalendar(), calculateSpot(curveDate)));
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public String getCode() {
            return "SN";
        }

    }

    public static class SW implements FinancialPeriodCode, FixedPeriodCode {
        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.SW;
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            // Adds 6 days to spot, then addOneDay moves past that date to the next day the
            // calendars accept.
            UTCDate spot = calculateSpot(curveDate);
            spot = spot.plus(6L, ChronoUnit.DAYS);
            return addOneDay(new CurveDate(curveDate.getExpiryCalendar(), spot));
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public String getCode() {
            return "SW";
        }

    }

    public static class WEEK implements FinancialPeriodCode, FixedPeriodCode {

        /**
         * Number of weeks; it stays 0 until setPeriod is called.
         */
        int period;

        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.W;
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            UTCDate spot = calculateSpot(curveDate);
            // For 2 weeks this adds 13 days before the final addOneDay step, which for 1 week
            // matches SW. A period of 0 steps back one day from spot first.
            spot = spot.plus((7 * period) - 1, ChronoUnit.DAYS);
            return addOneDay(new CurveDate(curveDate.getExpiryCalendar(), spot));
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public FinancialPeriodCode setPeriod(int period) {
            this.period = period;
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public String getCode() {
            // Unpadded: period 3 gives "3W".
            return new DecimalFormat("0").format(period) + "W";
        }

    }

    /**
     * Uses the curve date, not spot, as the base for addMonths.
     */
    public static class MONTH implements FinancialPeriodCode, FixedPeriodCode {

        int period;

        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.M;
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return addMonths(curveDate, period);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return addMonths(curveDate, period);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return addMonths(curveDate, period);
        }

        @Override
        public FinancialPeriodCode setPeriod(int period) {
            this.period = period;
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public String getCode() {
            return new DecimalFormat("0").format(period) + "M";
        }

    }

    public static class YEAR implements FinancialPeriodCode, FixedPeriodCode {

        int period;

        @Override
        public FinancialPeriodCode.financialPeriodType getFinancialPeriodType() {
            return FinancialPeriodCode.financialPeriodType.Y;
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            // start from December of the curve date's year
            UTCDate target = curveDate.with(ChronoField.MONTH_OF_YEAR, 12L);
            // Counts period * 12 months from December of the curve date's year, so period 1 lands
            // in December of the following year. The month-end and holiday rules of addMonths then
            // apply.
            return addMonths(new CurveDate(curveDate.getExpiryCalendar(), target), period * 12);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return getStart(curveDate);
        }

        @Override
        public FinancialPeriodCode setPeriod(int period) {
            this.period = period;
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public String getCode() {
            return new DecimalFormat("0").format(period) + "Y";
        }
    }
}
