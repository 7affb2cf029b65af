/*
 * Models quarter-hour delivery periods as two linked codes: ABSOLUTE pins a day and a quarter
 * index from 0 to 95 in a zone, and RELATIVE counts quarters from a curve date.
 * getRelativePeriodCode on ABSOLUTE and getAbsolutePeriodCode on RELATIVE write into the sibling
 * object of the same QuarterHour instance and return it, so repeated conversions on one instance
 * overwrite each other's result. next, previous and withDate on ABSOLUTE, and next and previous on
 * RELATIVE, build a new QuarterHour instead and leave the receiver unchanged. Zones are kept as
 * strings for ZoneId.of, with a bare offset prefixed by UTC, and both codes append a non-UTC zone
 * to their code text.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.TimeZonedDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.IntradayAbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;

public class QuarterHour {
    /**
     * Returned as getHashCode by both the absolute and the relative quarter-hour code.
     */
    static int hash = 40;

    public IntradayAbsolutePeriodCode ABSOLUTE = new IntradayAbsolutePeriodCode() {

        // Quarter of the day: 0 is 00:00 and 95 is 23:45; 96 or more gives hour 24, which makes
        // LocalDateTime.of throw.
        private int period;
        private int dom;
        private int month;
        private int year;
        private String timezone = "UTC";

        @Override
        public String getCode() {
            // Year 2024, month 3, day 5, quarter 7 gives 2024D0305-QH07, and a zone of UTC+01:00
            // then adds [+01:00].
            String code = new DecimalFormat("00").format(year) + "D" + new DecimalFormat("00").format(month) + new DecimalFormat("00").format(dom) + "-QH" + new DecimalFormat("00").format(period);
            if(!timezone.equals("UTC")) {
                code += "["+timezone.substring(3)+"]";
            }
            return code;
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Intraday;
        }

        @Override
        public AbsolutePeriodCode setPeriod(int year, int period, int ...periods) {
            this.year = year;
            // The second argument is the month, and periods must hold the day of month and then
            // the quarter, or indexing throws ArrayIndexOutOfBoundsException; the stored zone is
            // kept.
            this.month = period;
            this.dom = periods[0];
            this.period = (periods[1]);
            return this;
        }

        @Override
        public AbsolutePeriodCode setPeriod(int year, int month, String timezone, int ...periods) {
            this.year = year;
            this.month = month;
            this.timezone = timezone;
            // A bare offset such as +01:00 becomes UTC+01:00, which ZoneId.of accepts in getStart
            // and withDate.
            if (timezone.startsWith("+") || timezone.startsWith("-")) {
                this.timezone = "UTC" + timezone;
            }
            this.dom = periods[0];
            this.period = (periods[1]);
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            // Fills this instance's RELATIVE with the count and this code's zone and returns that
            // same object.
            return RELATIVE.setPeriod(period, timezone);
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(CurveDate curveDate) {
            int h = this.period / 4;
            // Quarter 42 gives hour 10 and minute 30, because 42 % 4 = 2.
            int m = new int[] { 0, 15, 30, 45 }[this.period % 4];
            LocalDateTime ldt = LocalDateTime.of(year, month, dom, h, m);

            if (curveDate.getTimezone() != null) {
                ZoneId zid = ZoneId.of(curveDate.getTimezone());
                // A code zone other than UTC overrides the curve date's zone when the start is
                // placed.
                if (!timezone.equals("UTC")) {
                    zid = ZoneId.of(timezone);
                }
                ZonedDateTime zdtc = curveDate.getZonedDateTime();
                ZonedDateTime zdts = ZonedDateTime.of(ldt, zid);
                // Non-intraday calendars count from the following day and add one quarter: with
                // the curve date at 00:00 on day 5, a start of 00:00 on day 6 gives 0 + 15
                // minutes, so QH01.
                int minutes = (int) ChronoUnit.MINUTES.between(zdtc.plus(1, ChronoUnit.DAYS), zdts) + 15;
                if (curveDate.getTradingCalendar().isIntraday()) {
                    // Intraday calendars count directly from the curve date: 10:00 to 10:15 gives
                    // 15 minutes, so QH01.
                    minutes = (int) ChronoUnit.MINUTES.between(zdtc, zdts);
                }
                int per = minutes / 15;
                // The relative code is tagged with the offset in force at the start instant, not
                // with a region.
                return RELATIVE.setPeriod(per, "UTC" + new TimeZonedDate(zdts).getOffsetText());
            } else {
                // Without a curve zone the same two rules run on local date-times, and the result
                // keeps this code's zone.
                int minutes = (int) ChronoUnit.MINUTES.between(curveDate.getLocalDateTime().plus(1, ChronoUnit.DAYS), ldt) + 15;
                if (curveDate.getTradingCalendar().isIntraday()) {
                    minutes = (int) ChronoUnit.MINUTES.between(curveDate.getLocalDateTime(), ldt);
                }
                return getRelativePeriodCode(minutes / 15);
            }
        }

        @Override
        public UTCDate getStart() {
            int h = this.period / 4;
            int m = new int[] { 0, 15, 30, 45 }[this.period % 4];
            LocalDateTime ldt = LocalDateTime.of(year, month, dom, h, m);
            // The local start is read in the stored zone, so 10:00 in UTC+01:00 gives 09:00Z.
            ZonedDateTime zdt = ZonedDateTime.of(ldt, ZoneId.of(timezone));
            return UTCDate.of(zdt.toInstant().toEpochMilli());
        }

        @Override
        public UTCDate getEnd() {
            return getStart().plus(14, ChronoUnit.MINUTES);
        }

        @Override
        public AbsolutePeriodCode next() {
            // Stepping the instant and rebuilding through withDate rolls the day, month and year
            // over, so quarter 95 on a year's last day moves to quarter 0 of the next year's first
            // day.
            UTCDate n = getStart().plus(15, ChronoUnit.MINUTES);
            return withDate(n);
        }

        @Override
        public AbsolutePeriodCode previous() {
            UTCDate n = getStart().minus(15, ChronoUnit.MINUTES);
            return withDate(n);
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            // The date's fields are read as a UTC wall clock with the seconds zeroed, then shifted
            // into this code's zone.
            ZonedDateTime zdt = ZonedDateTime.of(date.get(ChronoField.YEAR), date.get(ChronoField.MONTH_OF_YEAR), date.get(ChronoField.DAY_OF_MONTH),
                    date.get(ChronoField.HOUR_OF_DAY), date.get(ChronoField.MINUTE_OF_HOUR), 0, 0, ZoneId.of("UTC")).withZoneSameInstant(ZoneId.of(timezone));
            int h = zdt.get(ChronoField.HOUR_OF_DAY);
            int m = zdt.get(ChronoField.MINUTE_OF_HOUR);
            // At 10:37 local time this gives 10 * 4 + 37 / 15 = 42.
            int period = h * 4 + (m/15);
            return new QuarterHour().ABSOLUTE.setPeriod(zdt.get(ChronoField.YEAR), zdt.get(ChronoField.MONTH_OF_YEAR), timezone, new int[]{zdt.get(ChronoField.DAY_OF_MONTH), period});
        }

        @Override
        public String getTimezone() {
            return timezone;
        }

        @Override
        public String toString() {
            return getCode();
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
            // Treats period as the month and points this instance's ABSOLUTE at day 1, quarter 0,
            // so (2024, 3) gives 2024D0301-QH00 with ABSOLUTE's zone unchanged.
            return ABSOLUTE.setPeriod(year, period, new int[] { 1, 0 });
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(CurveDate curveDate) {
            ZonedDateTime start = curveDate.getZonedDateTime();
            // Non-intraday: one day less 15 minutes, plus the quarters, which mirrors ABSOLUTE's
            // count, so QH01 from 00:00 on day 5 lands at quarter 0 of day 6.
            ZonedDateTime zdt = start.plusDays(1).minus(1, ChronoUnit.HOURS).plus(45, ChronoUnit.MINUTES)
                    .plus(period * 15, ChronoUnit.MINUTES);
            if (curveDate.getTradingCalendar().isIntraday()){
                zdt= start.plus(period*15, ChronoUnit.MINUTES);
            }
            // This local hides the field from here on; the field's value was already used above.
            int period = zdt.get(ChronoField.HOUR_OF_DAY) * 4 + (zdt.get(ChronoField.MINUTE_OF_HOUR)/15);
            TimeZonedDate z = new TimeZonedDate(zdt);
            // The result is written into this instance's ABSOLUTE, zoned by the UTC offset in
            // force at that instant.
            return ABSOLUTE.setPeriod(zdt.get(ChronoField.YEAR), zdt.get(ChronoField.MONTH_OF_YEAR), "UTC"+z.getOffsetText(), new int[]{zdt.get(ChronoField.DAY_OF_MONTH), period});
        }

        @Override
        public RelativePeriodCode next() {
            // A fresh instance leaves this code unchanged. The new code keeps this code's zone.
            return new QuarterHour().RELATIVE.setPeriod(this.period + 1, this.timezone);
        }

        @Override
        public RelativePeriodCode previous() {
            return new QuarterHour().RELATIVE.setPeriod(this.period - 1, this.timezone);
        }

        @Override
        public String getCode() {
            // Quarter 5 gives QH05, and a non-UTC zone adds its text after the first three
            // characters, such as [+01:00].
            String code = "QH" + new DecimalFormat("00").format(this.period);
            if(!this.timezone.equals("UTC")) {
                code += "["+this.timezone.substring(3)+"]";
            }
            return code;
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Intraday;
        }

        @Override
        public String toString() {
            return getCode();
        }

        @Override
        public int getHashCode() {
            return hash;
        }

    };

}
