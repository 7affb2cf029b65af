/*
 * Models calendar months as an absolute code (a year and a month number) and a relative code
 * holding a month offset, both held by each Month instance. The absolute code spans the first to
 * the last day of its month, steps with year rollover, takes the month from a date and renders
 * codes as the year, "M" and a two-digit month. next, previous and withDate build fresh Month
 * instances, but converting between absolute and relative codes writes into the same instance's
 * other object.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;

public class Month {

    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int year;
        private int period;

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int... periods) {
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            // Overwrites this Month's RELATIVE offset, so an earlier result from it changes too.
            return RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            return new DecimalFormat("00").format(year) + "M" + new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Month;
        }

        @Override
        public UTCDate getStart() {
            return UTCDate.of(year, period, 1);
        }

        @Override
        public UTCDate getEnd() {
            // with(lastDayOfMonth) keeps the month and finds its length, for example day 29 for
            // month 2 in a leap year.
            return getStart().with(TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public AbsolutePeriodCode next() {
            int y = year;
            int m = period + 1;
            // Month 12 steps to month 1 of the next year.
            if (m == 13) {
                m = 1;
                y += 1;
            }
            return new Month().ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode previous() {
            int y = year;
            int m = period - 1;
            // Month 1 steps back to month 12 of the previous year.
            if (m == 0) {
                m = 12;
                y -= 1;
            }
            return new Month().ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            return new Month().ABSOLUTE.setPeriod(date.get(ChronoField.YEAR), date.get(ChronoField.MONTH_OF_YEAR));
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
            // Reuses this Month's ABSOLUTE object and replaces its year and month.
            return ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            // Relative offsets do not wrap at 12 as absolute months do; they only count up or
            // down.
            return new Month().RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new Month().RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "M" + new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Month;
        }

    };

}
