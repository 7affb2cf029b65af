/*
 * Gives the Monday-to-Friday span of an ISO week: ABSOLUTE holds a week-based year and week number
 * (code such as 2021WW09) and RELATIVE holds a count shown as WW09. RELATIVE turns a month into
 * the week holding that month's first day by aligned week arithmetic, and the two fields of one
 * instance reconfigure each other instead of creating new objects.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.time.LocalDate;
import java.time.temporal.WeekFields;

public class WorkingWeek {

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
            // Returns this instance's RELATIVE after changing its count.
            return RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            return new java.text.DecimalFormat("00").format(year)+"WW"+new java.text.DecimalFormat("00").format(period);
        }

        public String toString() {
            return this.getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Week;
        }

        /**
         * Uses 8 January as the anchor date so the ISO week number is applied within the right week-based year.
         */
        @Override
        public UTCDate getStart() {

            // With week 9 of 2021 the anchor lands in ISO week 9, and taking Monday gives 1 March
            // 2021.
            return UTCDate.of(year, 1, 8).with(java.time.temporal.WeekFields.ISO.weekOfWeekBasedYear(), this.period).with(java.time.DayOfWeek.MONDAY);
        }

        @Override
        public UTCDate getEnd() {
            // Friday of the same week; the weekend is outside the range.
            return getStart().plus(4, java.time.temporal.ChronoUnit.DAYS);
        }

        @Override
        public AbsolutePeriodCode next() {
            UTCDate start = getStart();
            UTCDate next = start.plus(7, java.time.temporal.ChronoUnit.DAYS);
            // Going through the start date and withDate rolls from the last ISO week of a year
            // into week 1 of the next.
            return new WorkingWeek().ABSOLUTE.withDate(next);
        }

        @Override
        public AbsolutePeriodCode previous() {
            UTCDate next = this.getStart().minus(7, java.time.temporal.ChronoUnit.DAYS);
            return new WorkingWeek().ABSOLUTE.withDate(next);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {

            return new WorkingWeek().ABSOLUTE.setPeriod(
                    date.get(WeekFields.ISO.weekBasedYear()),
                    date.get(WeekFields.ISO.weekOfWeekBasedYear()));
        }

    };

    /**
     * Working week of year.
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
            // LocalDate.of throws DateTimeException for a month outside 1–12.
            LocalDate ld = LocalDate.of(year, period, 1);  //period is taken as the month of the year (1-12)

            // Aligned week is (day of year − 1) / 7 + 1, counted from 1 January rather than from
            // ISO Mondays: for March 2021, day 60 gives 59 / 7 + 1 = 9, and ISO week 9 of 2021
            // starts on 1 March.
            int woy = ld.get(java.time.temporal.ChronoField.ALIGNED_WEEK_OF_YEAR);
            // The result is this instance's shared ABSOLUTE, changed in place.
            return ABSOLUTE.setPeriod(year, woy);
        }

        @Override
        public RelativePeriodCode next() {
            return new WorkingWeek().RELATIVE.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new WorkingWeek().RELATIVE.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            return "WW"+new java.text.DecimalFormat("00").format(period);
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
