/*
 * Gives the Saturday–Sunday weekend of each ISO week: ABSOLUTE holds a week-based year and ISO
 * week number with codes like 2021WKD01, and RELATIVE holds a bare count shown as WKD03. ABSOLUTE
 * and RELATIVE of one WeekEnd point at each other, so converting one way reconfigures and returns
 * the sibling field instead of a new object.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.time.temporal.WeekFields;

public class WeekEnd {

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
            // Sets and returns this WeekEnd's own RELATIVE, so a caller already holding it sees
            // its count change.
            return RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            return new java.text.DecimalFormat("00").format(year) + "WKD" + new java.text.DecimalFormat("00").
                    format(period);
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Weekend;
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public UTCDate getStart() {
            // Same January 8 anchor as the ISO week calculation, then the Saturday of that week,
            // e.g. 2021 week 1 gives 9 January 2021.
            return UTCDate.of(year, 1, 8).with(java.time.temporal.WeekFields.ISO.weekOfWeekBasedYear(), period).with(java.time.DayOfWeek.SATURDAY);
        }

        @Override
        public UTCDate getEnd() {
            // Sunday, one day after the start.
            return getStart().plus(1, java.time.temporal.ChronoUnit.DAYS);
        }

        @Override
        public AbsolutePeriodCode next() {
            // A week on from the Saturday, read back through withDate; a Saturday lies in the same
            // ISO week as its Monday, so the week number stays correct across year ends.
            UTCDate next = this.getStart().plus(7, java.time.temporal.ChronoUnit.DAYS);
            return new WeekEnd().ABSOLUTE.withDate(next);
        }

        @Override
        public AbsolutePeriodCode previous() {
            UTCDate next = this.getStart().minus(7, java.time.temporal.ChronoUnit.DAYS);
            return new WeekEnd().ABSOLUTE.withDate(next);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            return new WeekEnd().ABSOLUTE.setPeriod(
                    date.get(WeekFields.ISO.weekBasedYear()),
                    date.get(WeekFields.ISO.weekOfWeekBasedYear()));
        }

    };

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
            // Changes and returns the shared ABSOLUTE field of this WeekEnd rather than a new one.
            return ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new WeekEnd().RELATIVE.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new WeekEnd().RELATIVE.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            return "WKD" + new java.text.DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Weekend;
        }
    };

}
