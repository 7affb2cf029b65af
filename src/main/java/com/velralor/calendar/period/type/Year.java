/*
 * Represents calendar years: ABSOLUTE holds only a year, spans 1 January to 31 December and prints
 * as 2007Y, while RELATIVE holds a year count printed as Y10. Each conversion and step returns a
 * member of a new Year, and any period passed to ABSOLUTE is discarded.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

/**
 * calendar year
 * <p/>
 * Absolute format: YYYYY (eg, 2007Y), Relative Format:  Y00, eg, Y10.
 *
 */
public class Year {

    /**
     * <p>ABSOLUTE.</p>
     */
    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int year;

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int...periods) {
            // The period and extra arguments are ignored; a year alone defines the range.
            this.year = year;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            return new Year().RELATIVE.setPeriod(period);
        }

        @Override
        public UTCDate getStart() {
            return UTCDate.of(year, 1, 1);
        }

        @Override
        public UTCDate getEnd() {
            // Eleven months after 1 January is 1 December, whose last day is 31 December.
            return getStart().plus(11, java.time.temporal.ChronoUnit.MONTHS).with(
                    java.time.temporal.TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public AbsolutePeriodCode next() {
            // The 0 has no effect because setPeriod ignores it.
            return new Year().ABSOLUTE.setPeriod(year+1, 0);
        }

        @Override
        public AbsolutePeriodCode previous() {
            return new Year().ABSOLUTE.setPeriod(year-1, 0);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {

            // Uses the calendar year, so 31 December 2020 gives 2020Y, unlike the ISO week types.
            int y = date.get(java.time.temporal.ChronoField.YEAR);

            return new Year().ABSOLUTE.setPeriod(y, 0);
        }

        @Override
        public String getCode() {
            // At least two digits, so 2007 gives 2007Y and year 5 gives 05Y.
            return new java.text.DecimalFormat("00").format(year) + "Y";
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
            // The period argument reaches ABSOLUTE but is ignored there, so only the year matters.
            return new Year().ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new Year().RELATIVE.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new Year().RELATIVE.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            // Count padded to two digits: 10 gives Y10, 3 gives Y03.
            return "Y" + new java.text.DecimalFormat("00").format(period);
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
