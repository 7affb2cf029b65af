/*
 * Models half-year periods as two linked objects held by each HalfYear instance: an absolute code
 * fixed to a year and a half number, and a relative code holding only an offset. The absolute code
 * maps its half to a date range, steps to neighbouring halves, picks the half containing a date
 * and renders codes as the year, "HY" and a two-digit half. Every step and conversion builds a
 * fresh HalfYear instance, so a returned code shares no fields with its source. setPeriod must be
 * called first, since year and period start at zero.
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

public class HalfYear {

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
            return new HalfYear().RELATIVE.setPeriod(period);
        }

        @Override
        public UTCDate getStart() {
            // Period 1 starts at month 1, and any other value starts at month 7, both on day 1.
            return UTCDate.of(year, (period == 1 ? 1 : 7), 1);
        }

        @Override
        public UTCDate getEnd() {
            // Adding five months and then taking the last day gives the end of month 6 for the
            // first half and the end of month 12 for the second.
            return getStart().plus(5, ChronoUnit.MONTHS).with(TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public AbsolutePeriodCode next() {
            // From half 1 the next code is half 2 of the same year; from any other value it is
            // half 1 of the following year.
            return new HalfYear().ABSOLUTE.setPeriod((period == 1 ? year : year + 1), (period == 1 ? 2 : 1));
        }

        @Override
        public AbsolutePeriodCode previous() {
            return new HalfYear().ABSOLUTE.setPeriod((period == 1 ? year - 1 : year), (period == 1 ? 2 : 1));
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            int y = date.get(ChronoField.YEAR);
            int p = 1;
            // Months 7 to 12 fall in the second half, and months 1 to 6 keep p = 1.
            if (date.get(ChronoField.MONTH_OF_YEAR) > 6) {
                p = 2;
            }
            return new HalfYear().ABSOLUTE.setPeriod(y, p);
        }

        @Override
        public String getCode() {
            // DecimalFormat("00") pads to at least two digits, so period 2 renders as "02" while a
            // four-digit year prints unchanged.
            return new DecimalFormat("00").format(year) + "HY" + new DecimalFormat("00").format(period);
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
            return new HalfYear().ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            // Offsets step without bounds, so previous() from 0 gives -1.
            return new HalfYear().RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new HalfYear().RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "HY" + new DecimalFormat("00").format(period);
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
