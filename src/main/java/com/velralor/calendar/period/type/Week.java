/*
 * Represents ISO weeks: ABSOLUTE pairs a week-based year with an ISO week number, giving a
 * Monday-to-Sunday range and a code such as 2021W01, and RELATIVE holds a bare week count shown as
 * W05. Moving forward or back goes through real dates and withDate, so numbering across year ends
 * follows ISO rules rather than arithmetic on the stored number.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.time.temporal.WeekFields;

/**
 * ISO Week reference
 */
public class Week {

    /**
     * <p>ABSOLUTE.</p>
     */
    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int period;
        private int year;

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int...periods) {
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            // Returns a new RELATIVE object, so anything already holding one keeps its period.
            return new Week().RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            return new java.text.DecimalFormat("00").format(year) + "W" + new java.text.DecimalFormat("00").
                    format(period);
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Week;
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public UTCDate getStart() {
            // January 8 always falls in ISO week 1 or 2 of its own calendar year, so setting the
            // week number keeps the week-based year; then the Monday of that week is taken.
            // Example: 2021, week 1: 8 January 2021 is in week 1, and its Monday is 4 January
            // 2021.
            return UTCDate.of(year, 1, 8).
                    with(java.time.temporal.WeekFields.ISO.weekOfWeekBasedYear(), period).
                    with(java.time.temporal.WeekFields.ISO.getFirstDayOfWeek());
        }

        @Override
        public UTCDate getEnd() {
            // Sunday of the same week.
            return getStart().plus(6, java.time.temporal.ChronoUnit.DAYS);
        }

        @Override
        public AbsolutePeriodCode next() {
            // Stepping by seven days and re-reading the week handles year ends: from 2020W53
            // (Monday 28 December 2020) the next Monday is 4 January 2021, read back as 2021W01.
            UTCDate next = this.getStart().plus(7, java.time.temporal.ChronoUnit.DAYS);
            return new Week().ABSOLUTE.withDate(next);
        }

        @Override
        public AbsolutePeriodCode previous() {
            UTCDate next = this.getStart().minus(7, java.time.temporal.ChronoUnit.DAYS);
            return new Week().ABSOLUTE.withDate(next);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            // Reads the week-based year, not the calendar year, so 1 January 2021 (a Friday)
            // becomes 2020W53.
            return new Week().ABSOLUTE.setPeriod(
                    date.get(WeekFields.ISO.weekBasedYear()),
                    date.get(WeekFields.ISO.weekOfWeekBasedYear()));
        }

    };

    /**
     * <p>RELATIVE.</p>
     */
    public RelativePeriodCode RELATIVE = new RelativePeriodCode() {

        private int period;

        @Override
        public RelativePeriodCode setPeriod(int period) {
            this.period = period;
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(int year, int period) {
            // Uses the period argument, not this object's period, and returns a new ABSOLUTE
            // object.
            return new Week().ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new Week().RELATIVE.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new Week().RELATIVE.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            // Count padded to two digits, e.g. 5 gives W05.
            return "W" + new java.text.DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Week;
        }
    };

}
