/*
 * Models calendar quarters as an absolute code (a year and a quarter number) and a relative code
 * holding a quarter offset. The absolute code spans three months from its first month, steps with
 * year rollover, finds the quarter that contains a date and renders codes as the year, "Q" and a
 * two-digit quarter. Every conversion and step builds a fresh Quarter instance, so returned codes
 * share no fields with their source.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

public class Quarter {

    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int year;
        private int period;

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int... periods) {
            // Extra values in periods are ignored; getStart expects a period from 1 to 4.
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            return new Quarter().RELATIVE.setPeriod(period);
        }

        @Override
        public UTCDate getStart() {
            // The first month is period * 3 - 2: quarter 1 gives month 1, quarter 3 gives month 7
            // and quarter 4 gives month 10.
            int m = (period * 3) - 2;
            return UTCDate.of(year, m, 1);
        }

        @Override
        public UTCDate getEnd() {
            // The end is the last day of the month two months after the first: quarter 3 ends on
            // the last day of month 9.
            return getStart().plus(2, ChronoUnit.MONTHS).with(TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public AbsolutePeriodCode next() {
            int y = year;
            int q = period + 1;
            // Quarter 4 rolls over to quarter 1 of the next year.
            if (q == 5) {
                q = 1;
                y += 1;
            }
            return new Quarter().ABSOLUTE.setPeriod(y, q);
        }

        @Override
        public AbsolutePeriodCode previous() {
            int y = year;
            int q = period - 1;
            // Quarter 1 steps back to quarter 4 of the previous year.
            if (q == 0) {
                q = 4;
                y -= 1;
            }
            return new Quarter().ABSOLUTE.setPeriod(y, q);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            int y = date.get(ChronoField.YEAR);
            int m = date.get(ChronoField.MONTH_OF_YEAR);
            // Integer division groups the months in threes: month 8 gives (7 / 3) + 1 = 3, and
            // month 12 gives 4.
            int q = ((m - 1) / 3) + 1;
            return new Quarter().ABSOLUTE.setPeriod(y, q);
        }

        @Override
        public String getCode() {
            // Both parts are padded to at least two digits, so quarter 2 renders as "02".
            return new DecimalFormat("00").format(year) + "Q" + new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Quarter;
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
            return new Quarter().ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            // Offsets count past 4 or below 1 without wrapping.
            return new Quarter().RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new Quarter().RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "Q" + new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Quarter;
        }

    };

}
