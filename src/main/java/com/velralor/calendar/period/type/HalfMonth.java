/*
 * Splits each month into two halves at a configurable end day, numbering the halves of a year 1 to
 * 24: odd periods run from day 1 to the end day, even ones from the day after it to month end. The
 * absolute code holds a year and that number; the relative code holds an offset. next, previous
 * and withDate build new HalfMonth objects with the same end day, while conversions between the
 * two forms set and return this instance's own shared code.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;

public class HalfMonth {

    public HalfMonth(int endDay) {
        this.endDay = endDay;
    }

    /**
     * The initializer runs before the constructor body, so the constructor argument always
     * replaces this 15.
     */
    int endDay = 15;

    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int period;
        private int year;


        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int... periods) {
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            return RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            // With endDay 15 and period 5 the code ends in HM(15)05.
            return new DecimalFormat("00").format(year) + "HM(" + new DecimalFormat("00").format(endDay) + ")" + new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            if (getStart().get(ChronoField.DAY_OF_MONTH) == 1) {
                return PeriodCodeType.FirstHM;
            }
            return PeriodCodeType.SecondHM;
        }

        @Override
        public UTCDate getStart() {
            // Period 5 is month 3 starting on day 1 and ending on endDay; period 6 is month 3
            // starting on endDay + 1, which is day 16 when endDay is 15, and ending on the month's
            // last day.
            int month = (period - 1) / 2 + 1;
            if (period % 2 == 1) {
                return UTCDate.of(year, month, 1);
            }
            return UTCDate.of(year, month, endDay + 1);
        }

        @Override
        public UTCDate getEnd() {
            int month = (period - 1) / 2 + 1;
            if (period % 2 == 0) {
                return getStart().with(TemporalAdjusters.lastDayOfMonth());
            }
            return UTCDate.of(year, month, endDay);
        }

        @Override
        public AbsolutePeriodCode next() {
            int y = year;
            int m = period + 1;
            // Period 24 wraps to period 1 of the next year; previous wraps 1 back to 24 of the
            // year before.
            if (m == 25) {
                m = 1;
                y++;
            }
            return new HalfMonth(endDay).ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode previous() {
            int y = year;
            int m = period - 1;
            if (m == 0) {
                m = 24;
                y--;
            }
            return new HalfMonth(endDay).ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            int y = date.get(ChronoField.YEAR);
            int m = date.get(ChronoField.MONTH_OF_YEAR);
            int d = date.get(ChronoField.DAY_OF_MONTH);
            // Day 10 of March with endDay 15 gives 2*3 - 1 = 5 and day 20 gives 6; the end day
            // itself belongs to the first half.
            int p = m * 2;
            if (d <= endDay) {
                p--;
            }
            return new HalfMonth(endDay).ABSOLUTE.setPeriod(y, p);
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
            return ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new HalfMonth(endDay).RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new HalfMonth(endDay).RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "HM(" + new DecimalFormat("00").format(endDay) + ")" + new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            // Without a curve date the relative code cannot tell which half it lands on and always
            // reports FirstHM.
            return PeriodCodeType.FirstHM;
        }

        @Override
        public PeriodCodeType getType(CurveDate ondate) {
            // The offset is resolved to an absolute code through the curve date, and that code's
            // start day decides between first and second half.
            AbsolutePeriodCode pc = ondate.getAbsolute(this);
            if (pc.getStart().get(ChronoField.DAY_OF_MONTH) == 1) {
                return PeriodCodeType.FirstHM;
            }
            return PeriodCodeType.SecondHM;
        }
    };

}
