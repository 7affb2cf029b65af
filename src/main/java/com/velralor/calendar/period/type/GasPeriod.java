/*
 * Describes gas-day versions of existing absolute, relative and fixed period codes. Starts move
 * six hours later and ends move to 05:59 on the day after the wrapped end, both given the
 * Europe/Paris timezone, and codes gain a "G" marker. Each GasPeriod holds one mutable wrapper of
 * each kind, and setUnderlying must run first because every other method delegates to the stored
 * code. Navigation results (next, previous, withDate and the conversions) are wrapped in a fresh
 * GasPeriod, so later setUnderlying calls here do not change them.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.AbsolutePeriodCodeWrapper;
import com.velralor.calendar.period.FixedPeriodCode;
import com.velralor.calendar.period.FixedPeriodCodeWrapper;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;
import com.velralor.calendar.period.RelativePeriodCodeWrapper;

import java.time.temporal.ChronoUnit;

public class GasPeriod {

    /**
     * Absolute gas-period wrapper; its underlying code is null until setUnderlying runs, so any
     * earlier call throws NullPointerException.
     */
    public AbsolutePeriodCodeWrapper ABSOLUTE = new AbsolutePeriodCodeWrapper() {
        private AbsolutePeriodCode underlying;

        @Override
        public String getIdentity() {
            return "GAS";
        }


        @Override
        public AbsolutePeriodCodeWrapper setUnderlying(AbsolutePeriodCode pc) {
            this.underlying = pc;
            return this;
        }

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int... periods) {
            // The value returned by the wrapped setPeriod is dropped and this wrapper returned
            // instead, so the caller keeps the gas-day view of the updated code.
            underlying.setPeriod(year, period, periods);
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            // A fresh GasPeriod is used so each call returns its own wrapper with its own
            // underlying code.
            return new GasPeriod().RELATIVE.setUnderlying(underlying.getRelativePeriodCode(period));
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(CurveDate curveDate) {
            // No relative code is produced, and null is returned, when the curve date has no
            // timezone, has the timezone named exactly "UTC", or carries no time part; callers
            // must check for null.
            if ((curveDate.getTimezone() == null) || curveDate.getTimezone().equals("UTC") || !curveDate.hasTimePart()) {
                return null;
            }
            UTCDate start = getStart();
            int period = 0;
            AbsolutePeriodCode abspc = this;
            // Steps back with previous(curveDate) while the current start is later than the curve
            // date, counting each step; the count becomes the relative offset, and stays 0 if this
            // period already starts at or before the curve date.
            while ((start.equals(curveDate) || start.isAfter(curveDate))
                    && curveDate.isBefore(start)) {
                abspc = abspc.previous(curveDate);
                start = abspc.getStart();
                period++;
            }
            return getRelativePeriodCode(period);
        }

        @Override
        public String getCode() {
            String code = underlying.getCode();
            // Inserts "G" after the first four characters of the wrapped code, so ABCDEF becomes
            // ABCDGEF; a wrapped code shorter than four characters makes substring throw.
            String year = code.substring(0, 4);
            return year + "G" + code.substring(4);
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return underlying.getType();
        }

        @Override
        public UTCDate getStart() {
            UTCDate start = underlying.getStart();
            // A wrapped start at 00:00 on day D becomes 06:00 on day D before the Europe/Paris
            // timezone is applied.
            return start.plus(6, ChronoUnit.HOURS).withTimezone("Europe/Paris");
        }

        @Override
        public UTCDate getEnd() {
            UTCDate start = underlying.getEnd();
            // A wrapped end at 00:00 on day D becomes 05:59 on day D+1, one minute before the
            // six-hour-shifted start of the following day.
            return start
                    .plus(1, ChronoUnit.DAYS)
                    .plus(5, ChronoUnit.HOURS)
                    .plus(59, ChronoUnit.MINUTES)
                    .withTimezone("Europe/Paris");
        }


        @Override
        public AbsolutePeriodCode next() {
            return new GasPeriod().ABSOLUTE.setUnderlying(underlying.next());
        }

        @Override
        public AbsolutePeriodCode next(CurveDate curveDate) {
            return new GasPeriod().ABSOLUTE.setUnderlying(underlying.next(curveDate));
        }

        @Override
        public AbsolutePeriodCode previous() {
            return new GasPeriod().ABSOLUTE.setUnderlying(underlying.previous());
        }

        @Override
        public AbsolutePeriodCode previous(CurveDate curveDate) {
            return new GasPeriod().ABSOLUTE.setUnderlying(underlying.previous(curveDate));
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            return new GasPeriod().ABSOLUTE.setUnderlying(underlying.withDate(date));
        }

        @Override
        public int getHashCode() {
            return underlying.getHashCode();
        }

    };

    /**
     * Relative gas-period wrapper; like ABSOLUTE it needs setUnderlying before any other call, and
     * setPeriod changes the wrapped code in place and returns this wrapper.
     */
    public RelativePeriodCodeWrapper RELATIVE = new RelativePeriodCodeWrapper() {

        private RelativePeriodCode underlying;

        @Override
        public RelativePeriodCodeWrapper setUnderlying(RelativePeriodCode pc) {
            this.underlying = pc;
            return this;
        }

        @Override
        public RelativePeriodCode setPeriod(int period) {
            this.underlying.setPeriod(period);
            return this;
        }

        @Override
        public int getPeriod() {
            return underlying.getPeriod();
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(int year, int period) {
            return new GasPeriod().ABSOLUTE.setUnderlying(underlying.getAbsolutePeriodCode(year, period));
        }

        @Override
        public RelativePeriodCode next() {
            return new GasPeriod().RELATIVE.setUnderlying(underlying.next());
        }

        @Override
        public RelativePeriodCode previous() {
            return new GasPeriod().RELATIVE.setUnderlying(underlying.previous());
        }

        @Override
        public String getCode() {
            // Relative and fixed codes take a plain "G" prefix rather than the insertion after
            // four characters that ABSOLUTE.getCode makes.
            return "G" + underlying.getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return underlying.getType();
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public int getHashCode() {
            return underlying.getHashCode();
        }
    };

    public FixedPeriodCodeWrapper FIXED = new FixedPeriodCodeWrapper() {
        FixedPeriodCode underlying;

        @Override
        public FixedPeriodCodeWrapper setUnderlying(FixedPeriodCode underlying) {
            this.underlying = underlying;
            return this;
        }

        @Override
        public String getCode() {
            return "G" + underlying.getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return underlying.getType();
        }

        @Override
        public boolean isRelative() {
            return underlying.isRelative();
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            UTCDate start = underlying.getStart(curveDate);
            // Here the Europe/Paris timezone is applied before the six-hour shift, whereas
            // ABSOLUTE.getStart shifts first.
            return start
                    .withTimezone("Europe/Paris")
                    .plus(6, ChronoUnit.HOURS);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            UTCDate start = underlying.getEnd(curveDate);
            return start
                    .withTimezone("Europe/Paris")
                    .plus(1, ChronoUnit.DAYS)
                    .plus(5, ChronoUnit.HOURS)
                    .plus(59, ChronoUnit.MINUTES);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            // Expiry is passed through without the gas-day offsets or timezone applied to start
            // and end.
            return underlying.getExpiry(curveDate);
        }

        @Override
        public int getHashCode() {
            return underlying.getHashCode();
        }
    };
}
