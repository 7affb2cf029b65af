/*
 * Models three seasons of a year as period codes: ABSOLUTE holds a year and a season slot (0
 * winter, 1 spring, 2 summer) and turns them into a two-month date range and a code such as
 * 2020USW. USWINTER, USSPRING and USSUMMER each hold only a count and map back to ABSOLUTE with
 * their own fixed slot. Conversions and next/previous configure a member of a new USSeason,
 * whereas setPeriod changes and returns the object it is called on.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

/**
 * US Season
 *
 * Winter = Year-01, Spring = Year-03, Summer = Year-07.
 *
 * Eg, 2020USW
 *
 */

public class USSeason {

    /**
     * <p>ABSOLUTE.</p>
     */
    public AbsolutePeriodCode ABSOLUTE = new AbsolutePeriodCode() {

        private int year;
        private int period;

        // Start month per slot, indexed by period; codes uses the same index, so the two arrays
        // must stay aligned.
        private int months[] = {1, 3, 7};
        private String codes[] = {"USW", "USP", "USS"};

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int...periods) {
            this.year = year;
            // Not range-checked: getStart and getCode index the arrays with it, so a value other
            // than 0, 1 or 2 makes them throw ArrayIndexOutOfBoundsException.
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {

            // 0 gives winter, 1 spring, and any other value falls to summer; the argument becomes
            // the relative count.
            if (this.period == 0) {
                return new USSeason().USWINTER.setPeriod(period);
            } else if (this.period == 1){
                return new USSeason().USSPRING.setPeriod(period);
            } else {
                return new USSeason().USSUMMER.setPeriod(period);
            }
        }

        @Override
        public UTCDate getStart() {
            return UTCDate.of(year, months[period], 1);
        }

        @Override
        public UTCDate getEnd() {
            // One month past the start, then that month's last day, so each season spans two
            // months: slot 0 runs from 1 January to the end of February, and slot 2 runs from 1
            // July to 31 August.
            return getStart().plus(1, java.time.temporal.ChronoUnit.MONTHS).with(
                    java.time.temporal.TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public AbsolutePeriodCode next() {
            return new USSeason().ABSOLUTE.setPeriod(year+1, period);
        }

        @Override
        public AbsolutePeriodCode previous() {
            return new USSeason().ABSOLUTE.setPeriod(year-1, period);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {

            int y = date.get(java.time.temporal.ChronoField.YEAR);
            int m = date.get(java.time.temporal.ChronoField.MONTH_OF_YEAR);

            // A month matches a slot when it is the start month or the one after, so
            // January–February give 0, March–April 1, July–August 2.
            for (int i=0; i<3; i++) {
                if (m == months[i] || m-1 == months[i]) {
                    return new USSeason().ABSOLUTE.setPeriod(y, i);
                }
            }

            // Months outside those ranges, such as May (neither 5 nor 4 is listed), give null.
            return null;
        }

        @Override
        public String getCode() {
            // Year padded to at least two digits, then the suffix: 2020 with slot 0 gives 2020USW.
            return new java.text.DecimalFormat("00").format(year) + codes[period];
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

    /**
     * <p>US Winter.</p>
     */
    public RelativePeriodCode USWINTER = new RelativePeriodCode() {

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
            // Ignores both the period argument and this object's count; only the year is used,
            // with slot 0.
            return new USSeason().ABSOLUTE.setPeriod(year, 0);
        }

        @Override
        public RelativePeriodCode next() {
            // New winter object with the count plus one; this one is unchanged.
            return new USSeason().USWINTER.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new USSeason().USWINTER.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            // Count padded to two digits: 3 gives USW03, and a negative count keeps its sign, as
            // in USW-01.
            return "USW" + new java.text.DecimalFormat("00").format(period);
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

    /**
     * <p>US Spring.</p>
     */
    public RelativePeriodCode USSPRING = new RelativePeriodCode() {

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
            // Fixed to slot 1, so the result covers March and April of the given year.
            return new USSeason().ABSOLUTE.setPeriod(year, 1);
        }

        @Override
        public RelativePeriodCode next() {
            return new USSeason().USSPRING.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new USSeason().USSPRING.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            return "USP" + new java.text.DecimalFormat("00").format(period);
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

    /**
     * <p>US Summer.</p>
     */
    public RelativePeriodCode USSUMMER = new RelativePeriodCode() {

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
            return new USSeason().ABSOLUTE.setPeriod(year, 2);
        }

        @Override
        public RelativePeriodCode next() {
            return new USSeason().USSUMMER.setPeriod(this.period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new USSeason().USSUMMER.setPeriod(this.period - 1);
        }

        @Override
        public String getCode() {
            return "USS" + new java.text.DecimalFormat("00").format(period);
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
