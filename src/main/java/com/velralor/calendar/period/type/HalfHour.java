/*
 * Models half-hour slots: an absolute code holds year, month, day of month, a slot number from 0
 * and a timezone, and a relative code holds a slot offset from a curve date plus a timezone. Slot
 * n starts at hour n/2, minute 0 for even n and 30 for odd. Several methods set and return this
 * instance's own ABSOLUTE or RELATIVE rather than a new HalfHour, so a later call on the same
 * HalfHour changes objects it returned earlier.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.TimeZonedDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.IntradayAbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;

public class HalfHour {

    /**
     * Every code of this type, absolute or relative, reports this one value from getHashCode.
     */
    static int hash = 50;

    public IntradayAbsolutePeriodCode ABSOLUTE = new IntradayAbsolutePeriodCode() {

        private int period;
        private int dom;
        private int month;
        private int year;
        private String timezone = "UTC";

        @Override
        public PeriodCode getPeriodCode(ZonedDateTime zdt) {
            int h = zdt.getHour();
            int m = zdt.getMinute();
            // A minute of 30 or more counts as the second half of the hour. For example, 13:00 and
            // 13:15 are 26, and 13:45 is 27.
            int period = h * 2 + m / 30;

            // The timezone comes from the offset in force at zdt, not from its zone id, so the
            // resulting code carries a fixed offset.
            return new HalfHour().ABSOLUTE.setPeriod(
                    zdt.getYear(),
                    zdt.getMonthValue(),
                    new TimeZonedDate(zdt).getOffsetText(),
                    zdt.getDayOfMonth(),
                    period
            );
        }

        @Override
        public String getCode() {
            String code = new DecimalFormat("00").format(year)
                    + "D" + new DecimalFormat("00").format(month)
                    + new DecimalFormat("00").format(dom)
                    + "-HH" + new DecimalFormat("00").format(period);
            // UTC codes get no suffix; otherwise the first three characters, the "UTC" prefix, are
            // cut, so a timezone UTC+X yields the suffix [+X].
            if (!timezone.equals("UTC")) {
                code += "[" + timezone.substring(3) + "]";
            }
            return code;
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Intraday;
        }

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int... periods) {
            this.year = year;
            this.month = period;
            // This overload needs at least two varargs, day of month then slot, and leaves the
            // timezone as it was.
            this.dom = periods[0];
            this.period = periods[1];
            return this;
        }

        @Override
        public AbsolutePeriodCode setPeriod(int year, int month, String timezone, int... periods) {
            this.year = year;
            this.month = month;
            this.timezone = timezone;
            // A bare signed offset is stored with the "UTC" prefix so that getCode's
            // three-character cut gives the offset back.
            if (timezone.startsWith("+") || timezone.startsWith("-")) {
                this.timezone = "UTC" + timezone;
            }
            this.dom = periods[0];
            this.period = periods[1];
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            return RELATIVE.setPeriod(period, timezone);
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(CurveDate curveDate) {

            int h = period / 2;
            int m = (h * 2 == period) ? 0 : 30;
            LocalDateTime ldt = LocalDateTime.of(year, month, dom, h, m);

            // With a curve timezone, the slot start is placed in that zone, or in this code's own
            // timezone when that is not UTC.
            if (curveDate.getTimezone() != null) {
                ZoneId zid = ZoneId.of(curveDate.getTimezone());
                if (!timezone.equals("UTC")) {
                    zid = ZoneId.of(timezone);
                }
                ZonedDateTime zdtc = curveDate.getZonedDateTime();
                ZonedDateTime zdts = ZonedDateTime.of(ldt, zid);
                // Outside intraday calendars offsets count from the same clock time one day after
                // the curve date, plus 30 minutes: with the curve at 00:00 on day D, the slot at
                // 00:00 on D+1 gives 0 + 30 = 30 minutes, offset 1. Intraday calendars count
                // straight from the curve time, so a curve at 10:00 and slot 22 (11:00) give 60
                // minutes, offset 2.
                int minutes = (int) ChronoUnit.MINUTES.between(zdtc.plus(1, ChronoUnit.DAYS), zdts) + 30;
                if (curveDate.getTradingCalendar().isIntraday()) {
                    minutes = (int) ChronoUnit.MINUTES.between(zdtc, zdts);
                }
                int per = minutes / 30;
                return RELATIVE.setPeriod(per, "UTC" + new TimeZonedDate(zdts).getOffsetText());
            }

            // Without a curve timezone the same arithmetic runs on local date-times and the result
            // keeps this code's timezone.
            int minutes = (int) ChronoUnit.MINUTES.between(curveDate.getLocalDateTime().plus(1, ChronoUnit.DAYS), ldt) + 30;
            if (curveDate.getTradingCalendar().isIntraday()) {
                minutes = (int) ChronoUnit.MINUTES.between(curveDate.getLocalDateTime(), ldt);
            }
            return getRelativePeriodCode(minutes / 30);
        }

        @Override
        public UTCDate getStart() {
            // Slot 27 is hour 13, minute 30; that local time is placed in the stored timezone and
            // turned into a UTC instant.
            int h = period / 2;
            int m = (h * 2 == period) ? 0 : 30;
            LocalDateTime ldt = LocalDateTime.of(year, month, dom, h, m);
            ZonedDateTime zdt = ZonedDateTime.of(ldt, ZoneId.of(timezone));
            return UTCDate.of(zdt.toInstant().toEpochMilli());
        }


        @Override
        public UTCDate getEnd() {
            // The end is the slot's last minute, 29 minutes after the start, not the next slot's
            // start.
            return getStart().plus(29, ChronoUnit.MINUTES);

        }

        @Override
        public AbsolutePeriodCode next() {
            // The code is rebuilt from the shifted time in this code's timezone and keeps it.
            return shift(30);
        }

        @Override
        public AbsolutePeriodCode previous() {
            return shift(-30);
        }

        private AbsolutePeriodCode shift(int minutes) {
            int h = period / 2;
            int m = (h * 2 == period) ? 0 : 30;
            // Shifting is done on the zoned start, so crossing midnight rolls the date: slot 47
            // (23:30) plus 30 minutes gives slot 0 of the next day.
            ZonedDateTime zdt = ZonedDateTime.of(LocalDateTime.of(year, month, dom, h, m), ZoneId.of(timezone))
                    .plusMinutes(minutes);
            return new HalfHour().ABSOLUTE.setPeriod(
                    zdt.getYear(),
                    zdt.getMonthValue(),
                    this.timezone,
                    zdt.getDayOfMonth(),
                    zdt.getHour() * 2 + zdt.getMinute() / 30
            );
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            int h = date.get(ChronoField.HOUR_OF_DAY);
            int m = date.get(ChronoField.MINUTE_OF_HOUR);
            // Any non-zero minute counts as the second half here, so 13:10 gives slot 27, while
            // getPeriodCode gives 26 for the same time.
            int period = h * 2 + (m == 0 ? 0 : 1);

            return new HalfHour().ABSOLUTE.setPeriod(
                    date.get(ChronoField.YEAR),
                    date.get(ChronoField.MONTH_OF_YEAR),
                    this.timezone,
                    date.get(ChronoField.DAY_OF_MONTH),
                    period
            );
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public String getTimezone() {
            return this.timezone;
        }

        @Override
        public int getHashCode() {
            return hash;
        }
    };


    public RelativePeriodCode RELATIVE = new RelativePeriodCode() {

        private int period;
        private String timezone = "UTC";

        @Override
        public RelativePeriodCode setPeriod(int period) {
            this.period = period;
            return this;
        }

        @Override
        public RelativePeriodCode setPeriod(int period, String timezone) {
            this.period = period;
            this.timezone = timezone;
            if (timezone.startsWith("+") || timezone.startsWith("-")) {
                this.timezone = "UTC" + timezone;
            }
            return this;
        }

        @Override
        public int getPeriod() {
            return period;
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(int year, int period) {

            // The year is kept, the second argument becomes the month, and the day is 1 and slot
            // 0; the code set is this HalfHour's shared ABSOLUTE.
            return ABSOLUTE.setPeriod(year, period, 1, 0);
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(CurveDate curveDate) {
            ZonedDateTime start = curveDate.getZonedDateTime();
            // Outside intraday calendars the slot is the curve time plus 23 h 30 min plus 30
            // minutes per offset: with the curve at 00:00 on day D, offset 0 is 23:30 on D and
            // offset 1 is 00:00 on D+1, matching the offsets getRelativePeriodCode gives for those
            // slots.
            ZonedDateTime zdt = start.plusDays(1).
                    minus(1, ChronoUnit.HOURS).
                    plus(30, ChronoUnit.MINUTES).
                    plus(this.period * 30, ChronoUnit.MINUTES);
            if (curveDate.getTradingCalendar().isIntraday()) {
                zdt = start.plus(this.period * 30, ChronoUnit.MINUTES);
            }
            int period = zdt.get(ChronoField.HOUR_OF_DAY) * 2 + zdt.get(ChronoField.MINUTE_OF_HOUR) / 30;
            TimeZonedDate z = new TimeZonedDate(zdt);
            return ABSOLUTE.setPeriod(
                    zdt.get(ChronoField.YEAR),
                    zdt.get(ChronoField.MONTH_OF_YEAR),
                    "UTC" + z.getOffsetText(),
                    zdt.get(ChronoField.DAY_OF_MONTH),
                    period
            );
        }

        @Override
        public RelativePeriodCode next() {

            // The new code keeps this code's timezone.
            return new HalfHour().RELATIVE.setPeriod(period + 1, timezone);
        }

        @Override
        public RelativePeriodCode previous() {
            return new HalfHour().RELATIVE.setPeriod(period - 1, timezone);
        }

        @Override
        public String getCode() {
            String code = "HH" + new DecimalFormat("00").format(period);
            if (!timezone.equals("UTC")) {
                code += "[" + timezone.substring(3) + "]";
            }
            return code;
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Intraday;
        }

        @Override
        public int getHashCode() {
            return hash;
        }
    };
}
