/*
 * Describes a gas year running from 1 October of its year to 30 September of the next, as an
 * absolute code holding just that year and a relative code holding an offset. Every navigation and
 * conversion builds a new GasYear, so results share no state with the code they came from.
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

public class GasYear {

    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int year;

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int... periods) {
            // Only the year is stored; period and periods are ignored, so the same year always
            // gives the same gas year whatever else is passed.
            this.year = year;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            // The relative code carries only the offset; this code's year is not passed on.
            return new GasYear().RELATIVE.setPeriod(period);
        }

        @Override
        public UTCDate getStart() {
            return UTCDate.of(year, 10, 1);
        }

        @Override
        public UTCDate getEnd() {
            // 1 October plus 11 months is 1 September of the following year, and lastDayOfMonth
            // moves it to 30 September.
            return getStart()
                    .plus(11, ChronoUnit.MONTHS)
                    .with(TemporalAdjusters.lastDayOfMonth());

        }

        @Override
        public AbsolutePeriodCode next() {
            return new GasYear().ABSOLUTE.setPeriod(year + 1, 0);
        }

        @Override
        public AbsolutePeriodCode previous() {
            return new GasYear().ABSOLUTE.setPeriod(year - 1, 0);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            int y = date.get(ChronoField.YEAR);
            int m = date.get(ChronoField.MONTH_OF_YEAR);
            // January to September belong to the gas year that began the previous October: a date
            // in March of year Y gives gas year Y-1, one in October of Y gives Y.
            if (m < 10) {
                y--;
            }
            return new GasYear().ABSOLUTE.setPeriod(y, 0);
        }

        @Override
        public String getCode() {
            // The "00" pattern pads to at least two digits and keeps longer years whole, so year 5
            // gives 05GY.
            return new DecimalFormat("00").format(year) + "GY";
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
            return new GasYear().ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new GasYear().RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new GasYear().RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "GY" + new DecimalFormat("00").format(period);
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
