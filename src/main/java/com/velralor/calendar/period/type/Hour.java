/*
 * Represents hour-long periods. Each Hour instance holds an absolute code (year, month, day, hour
 * and a zone string) and a relative code (an hour offset plus a zone string). The absolute code
 * reads its local fields in the zone to get an instant, steps by whole hours and renders codes as
 * the year, "D", month and day, "-H" and the hour, with a bracketed offset when the zone is not
 * plain "UTC". Relative offsets count from a CurveDate: from the start of the next day, with 1 as
 * its first hour, or straight from the curve time on intraday trading calendars. Some methods
 * write into this instance's own ABSOLUTE or RELATIVE object, so results from those methods share
 * state.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.TimeZonedDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.IntradayAbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeFactory;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;

public class Hour {

    /**
     * Shared by every Hour instance and returned by both getHashCode methods, so all hour codes
     * report the same value.
     */
    static int hash = 60;

    public IntradayAbsolutePeriodCode ABSOLUTE = new IntradayAbsolutePeriodCode() {

        private int period;
        private int dom;
        private int month;
        private int year;

        @Override
        public PeriodCode getPeriodCode(ZonedDateTime zdt) {
            String code = DateHelper.format(zdt, "yyyy'D'MMdd-'H'HH'['X']'");
            return PeriodCodeFactory.getPeriodCode(code);
        }

        // Holds "UTC", another id passed to ZoneId.of, or "UTC" followed by an offset; the default
        // adds no bracketed suffix in getCode.
        private String timezone = "UTC";

        @Override
        public AbsolutePeriodCode setPeriod(int year, int month, int... periods) {
            this.year = year;
            this.month = month;
            this.dom = periods[0];
            this.period = periods[1];
            return this;
        }

        @Override
        public AbsolutePeriodCode setPeriod(int year, int month, String timezone, int... periods) {
            this.year = year;
            this.month = month;
            this.timezone = timezone;
            // A bare offset such as "+02:00" gets a "UTC" prefix, the form that getCode strips
            // back down to the offset.
            if (timezone.startsWith("+") || timezone.startsWith("-")) {
                this.timezone = "UTC" + timezone;
            }
            this.dom = periods[0];
            this.period = periods[1];
            return this;
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(int period) {
            // Writes into this Hour's own RELATIVE object and overwrites any offset it held
            // before.
            return RELATIVE.setPeriod(period, timezone);
        }

        @Override
        public RelativePeriodCode getRelativePeriodCode(CurveDate curveDate) {
            if (curveDate.getTimezone() != null) {
                ZoneId zid = ZoneId.of(curveDate.getTimezone());
                // A zone already set on this code takes priority over the curve date's zone.
                if (!timezone.equals("UTC")) {
                    zid = ZoneId.of(timezone);
                }
                LocalDateTime ldt = LocalDateTime.of(year, month, dom, period, 0);
                ZonedDateTime zdtc = curveDate.getZonedDateTime();
                ZonedDateTime zdts = ZonedDateTime.of(ldt, zid);
                // Counts from the start of the day after the curve date, so 00:00 on that next day
                // gives 0 + 1 = 1 and 05:00 gives 6.
                int hours = (int) ChronoUnit.HOURS.between(zdtc.plus(1, ChronoUnit.DAYS), zdts) + 1;
                if (curveDate.getTradingCalendar().isIntraday()) {
                    // Intraday calendars count straight from the curve time: a curve time of 10:00
                    // and a code at 13:00 on the same day give 3.
                    hours = (int) ChronoUnit.HOURS.between(zdtc, zdts);
                }
                // Replaces this code's timezone with the offset form, which then passes into the
                // relative code and appears in later getCode results.
                timezone = "UTC" + new TimeZonedDate(zdts).getOffsetText();
                return getRelativePeriodCode(hours);
            } else {
                LocalDateTime ldt = LocalDateTime.of(year, month, dom, period, 0);
                // Without a curve zone, both sides are local date-times, so the same counting runs
                // with no zone conversion.
                int hours = (int) ChronoUnit.HOURS.between(curveDate.getLocalDateTime().plus(1, ChronoUnit.DAYS), ldt) + 1;
                if (curveDate.getTradingCalendar().isIntraday()) {
                    hours = (int) ChronoUnit.HOURS.between(curveDate.getLocalDateTime(), ldt);
                }
                return getRelativePeriodCode(hours);
            }
        }

        @Override
        public String getCode() {
            String code = new DecimalFormat("00").format(year) + "D" + new DecimalFormat("00").format(month) + new DecimalFormat("00").format(dom) + "-H" + new DecimalFormat("00").format(period);
            if (!timezone.equals("UTC")) {
                // substring(3) drops the "UTC" prefix, so "UTC+02:00" renders as "[+02:00]".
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
        public UTCDate getStart() {
            LocalDateTime ldt = LocalDateTime.of(year, month, dom, period, 0);
            ZonedDateTime zdt = ZonedDateTime.of(ldt, ZoneId.of(timezone));
            return UTCDate.of(zdt.toInstant().toEpochMilli());
        }

        @Override
        public UTCDate getEnd() {
            // The end is the last minute of the hour, 59 minutes after the start, and not the
            // start of the next hour.
            return getStart().plus(59, ChronoUnit.MINUTES);
        }

        @Override
        public AbsolutePeriodCode next() {
            return shift(1);
        }

        @Override
        public AbsolutePeriodCode previous() {
            return shift(-1);
        }

        private AbsolutePeriodCode shift(int hours) {
            // plusHours on a ZonedDateTime carries over into the day, month and year, so hour 23
            // shifted by 1 gives hour 0 of the next day; the same zone string is passed on.
            ZonedDateTime n = ZonedDateTime.of(LocalDateTime.of(year, month, dom, period, 0), ZoneId.of(timezone)).plusHours(hours);
            return new Hour().ABSOLUTE.setPeriod(n.getYear(), n.getMonthValue(), timezone, n.getDayOfMonth(), n.getHour());
        }

        @Override
        public AbsolutePeriodCode withDate(UTCDate date) {
            // The fields are copied from the date as read, with no conversion into this code's
            // zone; only the zone label carries over.
            return new Hour().ABSOLUTE.setPeriod(date.get(ChronoField.YEAR), date.get(ChronoField.MONTH_OF_YEAR),timezone, date.get(ChronoField.DAY_OF_MONTH), date.get(ChronoField.HOUR_OF_DAY));
        }

        @Override
        public String getTimezone() {
            return timezone;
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
            // Takes period as the month, with day 1 and hour 0, written into this Hour's ABSOLUTE
            // object with whatever zone it already held.
            return ABSOLUTE.setPeriod(year, period, 1, 0);
        }

        @Override
        public AbsolutePeriodCode getAbsolutePeriodCode(CurveDate curveDate) {
            String tz = ((curveDate.getTimezone() == null) ? timezone : curveDate.getTimezone());
            ZonedDateTime start = curveDate.getZonedDateTime();
            // Reverses the counting in ABSOLUTE: offset 1 is the first hour of the next day, so
            // offset 6 lands at 05:00 of that day.
            ZonedDateTime zdt = start.plusDays(1).plus(period - 1, ChronoUnit.HOURS);
            if (curveDate.getTradingCalendar().isIntraday()) {
                // Intraday calendars add the offset straight to the curve time.
                zdt = start.plus(period, ChronoUnit.HOURS);
            }
            TimeZonedDate z = new TimeZonedDate(zdt);
            // Fills a new Hour's ABSOLUTE object, leaving this Hour's own one as it was.
            return new Hour().ABSOLUTE.setPeriod(zdt.get(ChronoField.YEAR), zdt.get(ChronoField.MONTH_OF_YEAR), "UTC" + z.getOffsetText(), zdt.get(ChronoField.DAY_OF_MONTH), zdt.get(ChronoField.HOUR_OF_DAY));
        }

        @Override
        public RelativePeriodCode next() {
            // Offsets step without bounds and keep the zone.
            return new Hour().RELATIVE.setPeriod(period + 1, timezone);
        }

        @Override
        public RelativePeriodCode previous() {
            return new Hour().RELATIVE.setPeriod(period - 1, timezone);
        }

        @Override
        public String getCode() {
            String code = "H" + new DecimalFormat("00").format(period);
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
