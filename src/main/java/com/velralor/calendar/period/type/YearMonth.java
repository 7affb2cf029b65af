/*
 * Models twelve-month years that start in a chosen month: each YearMonth carries a month number
 * that its inner ABSOLUTE and RELATIVE read through YearMonth.this. ABSOLUTE holds the starting
 * year and spans from day 1 of that month to the end of the month before it a year later, coded as
 * 2007YMAR; RELATIVE holds a count coded as YMAR01. Conversions and steps build a new YearMonth
 * with the same month so the start month carries over.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

/**
 * Absolute code form is: {YYYY}Y{MON}, so 2007YMAR
 * <p/>
 * Relative code form is: Y{MON}{00}, so, YDEC01
 *
 *
 */
public class YearMonth {

    /**
     * Start month, 1 to 12; shared by both inner codes of this instance.
     */
    int month;

    public YearMonth(int month) {
        this.month = month;
    }

    public String getAbsoluteCode(int year) {
        // Month.of throws DateTimeException outside 1–12; the enum name cut to three letters gives
        // the label, e.g. 3 gives MARCH, then MAR, so year 2007 yields 2007YMAR.
        return new java.text.DecimalFormat("00").format(year) + "Y" + java.time.Month.of(this.month).toString().
                substring(0, 3);
    }

    public String getRelativeCode(int period) {
        return "Y" + java.time.Month.of(this.month).toString().
                substring(0, 3) + new java.text.DecimalFormat("00").format(period);
    }

    /**
     * <p>ABSOLUTE.</p>
     */
    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int year;

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int...periods) {
            this.year = year;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            return new YearMonth(YearMonth.this.month).RELATIVE.setPeriod(period);
        }

        @Override
        public UTCDate getStart() {
            // Day 1 of the start month in the stored year.
            return UTCDate.of(year, YearMonth.this.month, 1);
        }

        @Override
        public UTCDate getEnd() {
            // Eleven months on, then to month end: start month 3 and year 2007 run from 1 March
            // 2007 to 29 February 2008.
            return getStart().plus(11, java.time.temporal.ChronoUnit.MONTHS).with(
                    java.time.temporal.TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public AbsolutePeriodCode next() {
            return new YearMonth(YearMonth.this.month).ABSOLUTE.setPeriod(year + 1, 0);
        }

        @Override
        public AbsolutePeriodCode previous() {
            return new YearMonth(YearMonth.this.month).ABSOLUTE.setPeriod(year - 1, 0);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {

            int y = date.get(java.time.temporal.ChronoField.YEAR);
            int m = date.get(java.time.temporal.ChronoField.MONTH_OF_YEAR);

            //Months before the start month belong to the period that began the previous year
            if (m < YearMonth.this.month) {
                // E.g. start month 3 and a date in February 2008 give 2007, the year the period
                // began; March 2008 stays 2008.
                y--;
            }

            return new YearMonth(YearMonth.this.month).ABSOLUTE.setPeriod(y, 0);
        }

        @Override
        public String getCode() {
            return YearMonth.this.getAbsoluteCode(year);
        }

        @Override
        public String toString() {
            return getCode();
        }

        /**
         * <p>getType.</p>
         *
         * @return a {@link PeriodCodeType} object.
         */
        public PeriodCodeType getType() {
            return PeriodCodeType.Year;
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
            // The period argument is passed through, but ABSOLUTE keeps only the year.
            return new YearMonth(YearMonth.this.month).ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new YearMonth(YearMonth.this.month).RELATIVE.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new YearMonth(YearMonth.this.month).RELATIVE.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            // Count padded to two digits after the month label, e.g. 1 gives YMAR01 when the month
            // is March.
            return YearMonth.this.getRelativeCode(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Year;
        }
    };

}
