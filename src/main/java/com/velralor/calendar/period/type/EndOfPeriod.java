/*
 * Builds codes for the final day of a month, quarter or year, in two forms. Absolute codes carry a
 * year and a period number and resolve to a single date; relative codes carry only a period
 * number. Each EndOfPeriod object holds one instance of each of the six inner types, and setPeriod
 * changes that instance and returns it. getRelativePeriodCode and getAbsolutePeriodCode
 * reconfigure the partner instance of the same outer object. next, previous, withDate and toMonths
 * instead build a fresh EndOfPeriod, so their results share no state with the caller.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

public class EndOfPeriod {
    /**
     * Each field holds one inner-class instance bound to this object, and every setPeriod call on
     * it overwrites its state, so all callers of the same EndOfPeriod field see the latest values.
     */
    public AbsolutePeriodCode EOM_ABSOLUTE = new EOM_Absolute();

    public RelativePeriodCode EOM_RELATIVE = new EOM_Relative();

    public AbsolutePeriodCode EOQ_ABSOLUTE = new EOQ_Absolute();

    public RelativePeriodCode EOQ_RELATIVE = new EOQ_Relative();

    public AbsolutePeriodCode EOY_ABSOLUTE = new EOY_Absolute();

    public RelativePeriodCode EOY_RELATIVE = new EOY_Relative();

    /**
     * Month-end code: year is the calendar year and period is the month number 1 to 12, which
     * getStart and the wraps in next and previous rely on.
     */
    private class EOM_Absolute implements AbsolutePeriodCode {

        private int year;
        private int period;

        @Override
        public AbsolutePeriodCode setPeriod(final int year, final int period, final int... periods) {
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(final int period) {
            return EOM_RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            // The "00" pattern pads to at least two digits without cutting: year 7 with month 3
            // gives "07EOM03", while a four-digit year prints whole.
            return new DecimalFormat("00").format(year) + "EOM" +
                    new DecimalFormat("00").format(period);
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
            // Resolves to the last calendar day of the month, so for month 2 the day is 28 or 29
            // depending on the year; getEnd returns this same date.
            return UTCDate.of(year, period, 1)
                    .with(TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public UTCDate getEnd() {
            return getStart();
        }

        @Override
        public AbsolutePeriodCode next() {
            // December rolls into January of the following year: year 5, period 12 becomes year 6,
            // period 1. A new EndOfPeriod is used so the result is independent of this instance.
            int y = year;
            int m = period + 1;
            if (m == 13) {
                m = 1;
                y++;
            }
            return new EndOfPeriod().EOM_ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode previous() {
            // January steps back to December of the previous year.
            int y = year;
            int m = period - 1;
            if (m == 0) {
                m = 12;
                y--;
            }
            return new EndOfPeriod().EOM_ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            // Reads the year and month of the date, so any day in a month maps to that month's end
            // code.
            return new EndOfPeriod().EOM_ABSOLUTE.setPeriod(date.get(ChronoField.YEAR), date.get(ChronoField.MONTH_OF_YEAR));

        }

    }

    /**
     * Relative month-end code holding only a period number, with no year and no date of its own.
     */
    private class EOM_Relative implements RelativePeriodCode {

        private int period;

        @Override
        public RelativePeriodCode setPeriod(final int period) {
            this.period = period;
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(final int year, final int period) {
            // Configures and returns the EOM_ABSOLUTE of the enclosing object, so the same object
            // comes back on every call.
            return EOM_ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            // Plain increment with no wrap: period 12 becomes 13, unlike the absolute form.
            return new EndOfPeriod().EOM_RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new EndOfPeriod().EOM_RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "EOM" +
                    new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Month;
        }
    }

    /**
     * Quarter-end code: period is the quarter number, which getStart multiplies by 3 to get the
     * quarter's last month.
     */
    private class EOQ_Absolute implements AbsolutePeriodCode {

        private int year;
        private int period;

        @Override
        public AbsolutePeriodCode setPeriod(final int year, final int period, final int... periods) {
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(final int period) {
            return EOQ_RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            return new DecimalFormat("00").format(year) + "EOQ" +
                    new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Quarter;
        }

        @Override
        public UTCDate getStart() {
            // Quarter 2 gives month 6, so the result is the last day of June; quarter 4 gives
            // December 31.
            int m = period * 3;
            return UTCDate.of(year, m, 1)
                    .with(TemporalAdjusters.lastDayOfMonth());
        }

        @Override
        public UTCDate getEnd() {
            return getStart();
        }

        @Override
        public AbsolutePeriodCode next() {
            int y = year;
            int m = period + 1;
            // Quarter 4 rolls to quarter 1 of the next year.
            if (m > 4) {
                m = 1;
                y++;
            }
            return new EndOfPeriod().EOQ_ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode previous() {
            int y = year;
            int m = period - 1;
            if (m == 0) {
                m = 4;
                y--;
            }
            return new EndOfPeriod().EOQ_ABSOLUTE.setPeriod(y, m);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            int y = date.get(ChronoField.YEAR);
            int m = date.get(ChronoField.MONTH_OF_YEAR);
            // Integer division maps months to quarters: month 8 gives (7 / 3) + 1 = 3, and month
            // 12 gives 4.
            int q = ((m - 1) / 3) + 1;
            return new EndOfPeriod().EOQ_ABSOLUTE.setPeriod(y, q);
        }

        @Override
        public List<AbsolutePeriodCode> toMonths() {
            List<AbsolutePeriodCode> codes = new ArrayList<>();
            // Gives the first month of the quarter: quarter 3 gives 9 - 2 = 7. Two next() calls
            // then add months 8 and 9, so the list holds the three month-end codes in order.
            int ms = period * 3 - 2;
            AbsolutePeriodCode m = new EndOfPeriod().EOM_ABSOLUTE.setPeriod(year, ms);
            codes.add(m);
            m = m.next();
            codes.add(m);
            m = m.next();
            codes.add(m);
            return codes;
        }

    }

    private class EOQ_Relative implements RelativePeriodCode {

        private int period;

        @Override
        public RelativePeriodCode setPeriod(final int period) {
            this.period = period;
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(final int year, final int period) {
            return EOQ_ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new EndOfPeriod().EOQ_RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new EndOfPeriod().EOQ_RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "EOQ" +
                    new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Quarter;
        }
    }

    /**
     * Year-end code: period is not used for the date or the code, and next, previous and withDate
     * always set it to 0.
     */
    private class EOY_Absolute implements AbsolutePeriodCode {

        private int year;
        private int period;

        @Override
        public AbsolutePeriodCode setPeriod(final int year, final int period, final int... periods) {
            this.year = year;
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(final int period) {
            return EOY_RELATIVE.setPeriod(period);
        }

        @Override
        public String getCode() {
            // Only the year is printed, with no period suffix.
            return new DecimalFormat("00").format(year) + "EOY";
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Year;
        }

        @Override
        public UTCDate getStart() {
            // The year end is always December 31 of year.
            return UTCDate.of(year, 12, 31);
        }

        @Override
        public UTCDate getEnd() {
            return getStart();
        }

        @Override
        public AbsolutePeriodCode next() {
            return new EndOfPeriod().EOY_ABSOLUTE.setPeriod(year + 1, 0);
        }

        @Override
        public AbsolutePeriodCode previous() {
            return new EndOfPeriod().EOY_ABSOLUTE.setPeriod(year - 1, 0);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            return new EndOfPeriod().EOY_ABSOLUTE.setPeriod(date.get(ChronoField.YEAR), 0);
        }

        @Override
        public List<AbsolutePeriodCode> toMonths() {
            List<AbsolutePeriodCode> codes = new ArrayList<>();
            // Starts at January and steps with next() eleven times, giving twelve month-end codes
            // from January to December of year.
            AbsolutePeriodCode m = new EndOfPeriod().EOM_ABSOLUTE.setPeriod(year, 1);
            codes.add(m);
            for (int i = 1; i < 12; i++) {
                m = m.next();
                codes.add(m);
            }
            return codes;
        }
    }

    /**
     * Relative year-end code; unlike the absolute form, its code includes the padded period
     * number, as in "EOY01".
     */
    private class EOY_Relative implements RelativePeriodCode {

        private int period;

        @Override
        public RelativePeriodCode setPeriod(final int period) {
            this.period = period;
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(final int year, final int period) {
            // The period passed here is stored on the EOY_ABSOLUTE of the enclosing object but
            // changes neither its date nor its code.
            return EOY_ABSOLUTE.setPeriod(year, period);
        }

        @Override
        public RelativePeriodCode next() {
            return new EndOfPeriod().EOY_RELATIVE.setPeriod(period + 1);
        }

        @Override
        public RelativePeriodCode previous() {
            return new EndOfPeriod().EOY_RELATIVE.setPeriod(period - 1);
        }

        @Override
        public String getCode() {
            return "EOY" +
                    new DecimalFormat("00").format(period);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Year;
        }

    }

}
