/*
 * Splits each year into two half-year seasons, numbered 1 and 2, as an absolute code holding a
 * year and a season and a relative code holding a plain season counter. Absolute seasons run from
 * April to September and from October to March, and January to March belong to season 2 of the
 * previous year. Stepping or converting from a code builds a new Season object, so only setPeriod
 * changes the code it is called on.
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

public class Season {
    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int year;
        private int period;

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int ...periods) {
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            return new Season().RELATIVE.setPeriod(period);
        }

        @Override
        public UTCDate getStart() {
            // Season 1 starts in April, season 2 in October
            int m = this.period * 6 - 2;
            // Season 2 gives month 2 * 6 - 2 = 10, and the start is day 1 of that month.
            return UTCDate.of(year, m, 1);
        }

        @Override
        public UTCDate getEnd() {
            // Season 1 of 2024 ends on the last day of September 2024; season 2 runs to the last
            // day of March 2025.
            return getStart().plus(5, ChronoUnit.MONTHS).with(TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public AbsolutePeriodCode next() {
            int y = this.year;
            int q = this.period + 1;
            // Moving past season 2 wraps to season 1 of the next year, so 2024S02 becomes 2025S01.
            if (q == 3) {
                q = 1;
                y++;
            }
            return new Season().ABSOLUTE.setPeriod(y, q);
        }

        @Override
        public AbsolutePeriodCode previous() {
            int y = this.year;
            int q = this.period - 1;
            // Moving back from season 1 wraps to season 2 of the previous year.
            if (q == 0) {
                q = 2;
                y--;
            }
            return new Season().ABSOLUTE.setPeriod(y, q);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            int y = date.get(ChronoField.YEAR);
            int m = date.get(ChronoField.MONTH_OF_YEAR);
            int s = 1;
            // February 2025 maps to 2024S02, while months 4 to 9 keep the year and give season 1.
            if (m < 4) {
                y--;
                s = 2;
            } else if (m > 9) {
                s = 2;
            }
            return new com.velralor.calendar.period.type.Season().ABSOLUTE.setPeriod(y, s);
        }

        @Override
        public String getCode() {
            // Year 2024 and season 1 give 2024S01.
            return new DecimalFormat("00").format(this.year) + "S" + new DecimalFormat("00").format(this.period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Season;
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
            return new Season().ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            // The relative counter does not wrap at 2; it can pass 2 or go below 1.
            return new Season().RELATIVE.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new Season().RELATIVE.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            return "S" + new DecimalFormat("00").format(this.period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Season;
        }

    };

}
