/*
 * Static helpers that turn strings into UTCDate values and back, with quarter and season
 * adjusters, period arithmetic, day and month bounds on java.util.Calendar, and daylight-saving
 * checks. The general parse methods try a fixed chain of parsers: ISO date-time, date with an
 * offset or zone suffix (calendar-free form only), ISO date, the date-rule grammar, then absolute
 * period codes. Each parser returns null on failure so the next one runs, and only when all of
 * them fail is an exception thrown. The two synchronized pattern parsers share a static cache of
 * SimpleDateFormat instances, and every parsed result is held as a UTC local date-time.
 */
package com.velralor.calendar;

import com.velralor.calendar.daterule.DateRuleGrammar;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeFactory;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalUnit;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateHelper {

    /**
     * Checks only the shape yyyy-MM-dd, month 01–12 and day 01–31; it does not check the day
     * against the month's length, so "2023-02-31" passes here and is left to SimpleDateFormat,
     * which is lenient by default and rolls it into March.
     */
    private static final Pattern ondatepattern = Pattern.compile("^\\d{4}\\-(0[1-9]|1[012])\\-(0[1-9]|[12][0-9]|3[01])$");
    /**
     * One SimpleDateFormat per pattern string, reused across calls; these objects hold mutable
     * state, including the last time zone set on them, so only the synchronized methods read or
     * change this map.
     */
    private static Map<String, SimpleDateFormat> FORMATS = new HashMap<>();

    public static UTCDate parse(String d) {
        return parse(d, new UTCDate());
    }

    /**
     * The order matters. parseDateWithOffset runs before parseISO_DATE because ISO_DATE also
     * accepts a trailing offset, which LocalDate.parse would silently drop. For example,
     * "2024-01-05+02:00" is handled here as midnight at +02:00, which gives 2024-01-04T22:00 UTC.
     * Rule dates are parsed with no calendar, so they are never aligned.
     */
    public static UTCDate parse(String d, UTCDate referenceDate) {
        UTCDate ud;
        ud = parseISO_DATE_TIME(d);
        if (ud != null) {
            return ud;
        }
        ud = parseDateWithOffset(d);
        if (ud != null) {
            return ud;
        }
        ud = parseISO_DATE(d);
        if (ud != null) {
            return ud;
        }
        ud = parseRuleDate(d, null, referenceDate);
        if (ud != null) {
            return ud;
        }
        ud = parsePeriodCode(d);
        if (ud != null) {
            return ud;
        }
        throw new RuntimeException("Cannot parse " + d + " as a date");
    }

    /**
     * A non-null timezone is applied to the parsed result with withTimezone; a null one returns
     * the date as parsed.
     */
    public static UTCDate parse(String d, Calendar calendar, String timezone) {
        UTCDate date = parse(d, calendar);
        if (timezone != null) {
            return date.withTimezone(timezone);
        } else {
            return date;
        }
    }

    public static UTCDate parse(String d, Calendar calendar) {
        return parse(d, calendar, null, new UTCDate());
    }

    /**
     * Unlike the calendar-free chain, this one has no parseDateWithOffset step, so a date followed
     * by an offset reaches parseISO_DATE and loses its offset. Each successful branch applies the
     * timezone only when it is non-null.
     */
    public static UTCDate parse(String d, Calendar calendar, String timezone, UTCDate referenceDate) {
        UTCDate ud;
        ud = parseISO_DATE_TIME(d);
        if (ud != null) {
            return timezone == null ? ud : ud.withTimezone(timezone);
        }
        ud = parseISO_DATE(d);
        if (ud != null) {
            return timezone == null ? ud : ud.withTimezone(timezone);
        }
        ud = parseRuleDate(d, calendar, referenceDate);
        if (ud != null) {
            return timezone == null ? ud : ud.withTimezone(timezone);
        }
        ud = parsePeriodCode(d);
        if (ud != null) {
            return timezone == null ? ud : ud.withTimezone(timezone);
        }
        throw new RuntimeException("Cannot parse " + d + " as a date");
    }

    public static UTCDate parseRuleDate(String d) {
        return parseRuleDate(d, null, new UTCDate());
    }

    public static UTCDate parseRuleDate(String d, Calendar calendar) {
        return parseRuleDate(d, calendar, new UTCDate());
    }

    public static UTCDate parseRuleDate(String d, Calendar calendar, UTCDate referenceDate) {
        try {
            boolean align = true;
            // Alignment to the calendar is requested only for a non-null calendar that is not
            // sparse.
            if (calendar == null || calendar.isSparse()) {
                align = false;
            }
            return new DateRuleGrammar().setCalendar(calendar).setReferenceDate(referenceDate)
                    .parse(d, align);
        } catch (Exception e) {
            // Any grammar failure becomes null, so the parse chains fall through to period codes.
            return null;
        }
    }

    public static boolean isOnDate(String d) {
        try {
            parseOnDate(d);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The regex runs first because SimpleDateFormat would otherwise accept looser input such as
     * "2024-1-5" or trailing text. The zone is set to UTC, so the result is midnight UTC of that
     * day. Any failure is rethrown with its message but without the original cause.
     */
    public static UTCDate parseOnDate(String d) {
        SimpleDateFormat sdf;
        try {
            Matcher matcher = ondatepattern.matcher(d);
            if (!matcher.matches()) {
                throw new RuntimeException("Cannot parse " + d + " as an ondate - pattern must be yyyy-MM-dd");
            }
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(d);
            return new UTCDate(LocalDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC")));
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse " + d + " as an ondate - " + e.getMessage());
        }
    }

    /**
     * Synchronized because the cached formatter is shared. The zone is reset to UTC on every call
     * because parseWithTimeZone may have left another zone on the same cached instance.
     */
    public static synchronized UTCDate parse(String d, String format) {
        try {
            SimpleDateFormat sdf = null;
            if (FORMATS.get(format) == null) {
                sdf = new SimpleDateFormat(format);
                FORMATS.put(format, sdf);
            }
            sdf = FORMATS.get(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(d);
            return new UTCDate(LocalDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC")));
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse " + d + " as a date using pattern: " + format);
        }
    }

    /**
     * Shares the FORMATS cache with parse(String, String), so it is synchronized on the same class
     * lock.
     */
    public static synchronized UTCDate parseWithTimeZone(String d, String format, String tz) {
        try {
            SimpleDateFormat sdf = null;
            if (FORMATS.get(format) == null) {
                sdf = new SimpleDateFormat(format);
                FORMATS.put(format, sdf);
            }
            sdf = FORMATS.get(format);

            TimeZone timezone;

            // "[Europe/Paris]" has its brackets stripped and is resolved through ZoneId. "+02:00"
            // or "-05:00" becomes a custom "GMT+02:00"-style zone. Any other text goes to
            // TimeZone.getTimeZone, which falls back to GMT for unknown IDs. For example,
            // "2024-03-10T12:00" with "+02:00" gives 10:00 UTC.
            if (tz.startsWith("[")) {
                tz = tz.substring(1);
                tz = tz.substring(0, tz.length() - 1);
                timezone = TimeZone.getTimeZone(ZoneId.of(tz));
            } else if (tz.startsWith("+") || tz.startsWith("-")) {
                timezone = TimeZone.getTimeZone("GMT" + tz);
            } else {
                timezone = TimeZone.getTimeZone(tz);
            }

            sdf.setTimeZone(timezone);
            Date date = sdf.parse(d);
            return new UTCDate(LocalDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC")));
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse " + d + " as a date using pattern: " + format);
        }
    }

    /**
     * A new locale-specific formatter is built on every call rather than cached, so this method
     * needs no synchronization; a tag such as "de-DE" lets localized month names parse.
     */
    public static UTCDate parse(String d, String format, String locale) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.forLanguageTag(locale));
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(d);
            return new UTCDate(LocalDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC")));
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse " + d + " as a date using pattern: " + format);
        }
    }

    /**
     * The date's local date-time is read as a UTC instant and rendered in UTC with
     * SimpleDateFormat pattern letters.
     */
    public static String format(UTCDate date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(Date.from(date.getLocalDateTime().toInstant(ZoneOffset.UTC)));
        } catch (Exception e) {
            throw new RuntimeException("Cannot format " + date + " using pattern: " + format + " " + e.getMessage());
        }
    }

    public static String format(UTCDate date, String format, String timezone) {
        try {
            // Uses java.time pattern letters, which differ in places from SimpleDateFormat's, and
            // renders the wall-clock time in the given zone; an unknown zone ID surfaces as the
            // wrapped exception.
            return DateTimeFormatter.ofPattern(format).format(date.getZonedDateTime(ZoneId.of(timezone)));
        } catch (Exception e) {
            throw new RuntimeException("Cannot format " + date + " using pattern: " + format + " " + e.getMessage());
        }
    }

    public static String format(ZonedDateTime date, String format) {
        try {
            return DateTimeFormatter.ofPattern(format).format(date);
        } catch (Exception e) {
            throw new RuntimeException("Cannot format " + date + " using pattern: " + format + " " + e.getMessage());
        }
    }

    /**
     * The strict local form is tried first; ISO_DATE_TIME then accepts an offset or zone, and the
     * instant is converted to UTC.
     */
    public static UTCDate parseISO_DATE_TIME(String d) {
        try {
            LocalDateTime ldt = LocalDateTime.parse(d, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            return new UTCDate(ldt);
        } catch (Exception e) {
            try {
                // For example, "2024-01-05T10:00+02:00" fails the local form and then gives
                // 2024-01-05T08:00 UTC.
                ZonedDateTime zdt = ZonedDateTime.parse(d, DateTimeFormatter.ISO_DATE_TIME);
                return new UTCDate(zdt.withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime());
            } catch (Exception ee) {
                return null;
            }
        }
    }

    /**
     * Returns null on failure. Any offset accepted by ISO_DATE is dropped, so offset-bearing dates
     * must be caught earlier by parseDateWithOffset to keep it.
     */
    public static UTCDate parseISO_DATE(String d) {
        try {
            LocalDate ldt = LocalDate.parse(d, DateTimeFormatter.ISO_DATE);
            return new UTCDate(ldt);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds where the zone suffix starts: the first '+', else the first '[', else the first '-' at
     * or after index 10, which skips the two hyphens of yyyy-MM-dd. That position picks the
     * pattern: 19 for seconds, 16 for minutes, otherwise date only. For example,
     * "2024-01-05T10:30-05:00" has its '-' at 16, so it parses as 10:30 at -05:00, which is 15:30
     * UTC. A string with no suffix returns null.
     */
    public static UTCDate parseDateWithOffset(String d) {
        try {
            int offstart = d.indexOf('+');
            if (offstart == -1) {
                offstart = d.indexOf('[');
            }
            if (offstart == -1) {
                offstart = d.indexOf('-', 10);
            }
            if (offstart == -1) {
                return null;
            }
            String dpart = d.substring(0, offstart);
            String offset = d.substring(offstart);
            String format = "yyyy-MM-dd";
            if (offstart == 19) {
                format = "yyyy-MM-dd'T'HH:mm:ss";
            }
            if (offstart == 16) {
                format = "yyyy-MM-dd'T'HH:mm";
            }
            return parseWithTimeZone(dpart, format, offset);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only valid, non-relative period codes give a date, namely their start. The cast relies on
     * every non-relative code being an AbsolutePeriodCode.
     */
    public static UTCDate parsePeriodCode(String d) {
        PeriodCode pc = PeriodCodeFactory.getPeriodCode(d);
        if (!pc.isValid()) {
            return null;
        }
        if (pc.isRelative()) {
            return null;
        }
        return ((AbsolutePeriodCode) pc).getStart();
    }

    /**
     * Steps back 0, 1 or 2 months into the quarter's first month and then takes day 1. For
     * example, 20 Aug → 20 Jul → 1 Jul; subtracting from day 31 clamps to the month's end first,
     * which is harmless here.
     */
    public static TemporalAdjuster firstDayOfQuarter() {
        return temporal -> {
            int m = temporal.get(ChronoField.MONTH_OF_YEAR);
            if (m == 2 || m == 5 || m == 8 || m == 11) {
                return temporal.minus(1, ChronoUnit.MONTHS).with(TemporalAdjusters.firstDayOfMonth());
            }
            if (m == 3 || m == 6 || m == 9 || m == 12) {
                return temporal.minus(2, ChronoUnit.MONTHS).with(TemporalAdjusters.firstDayOfMonth());
            }
            return temporal.with(TemporalAdjusters.firstDayOfMonth());
        };
    }

    /**
     * Steps forward to the quarter's last month and then takes its last day. For example, 31 Jan
     * plus 2 months clamps to 31 Mar, which is then kept as the month end.
     */
    public static TemporalAdjuster lastDayOfQuarter() {
        return temporal -> {
            int m = temporal.get(ChronoField.MONTH_OF_YEAR);
            if (m == 1 || m == 4 || m == 7 || m == 10) {
                return temporal.plus(2, ChronoUnit.MONTHS).with(TemporalAdjusters.lastDayOfMonth());
            }
            if (m == 2 || m == 5 || m == 8 || m == 11) {
                return temporal.plus(1, ChronoUnit.MONTHS).with(TemporalAdjusters.lastDayOfMonth());
            }
            return temporal.with(TemporalAdjusters.lastDayOfMonth());
        };
    }

    /**
     * Months 11–12 map to 1 Oct of the same year, months 5–10 to 1 Apr, and months 1–4 to 1 Oct of
     * the previous year. For example, 15 Jan 2024 → 1 Oct 2023.
     */
    public static TemporalAdjuster firstDayOfSeason() {
        return temporal -> {
            int m = temporal.get(ChronoField.MONTH_OF_YEAR);
            if (m > 10) {
                return temporal.with(ChronoField.MONTH_OF_YEAR, 10).with(TemporalAdjusters.firstDayOfMonth());
            } else if (m > 4) {
                return temporal.with(ChronoField.MONTH_OF_YEAR, 4).with(TemporalAdjusters.firstDayOfMonth());
            } else {
                return temporal.minus(1, ChronoUnit.YEARS).with(ChronoField.MONTH_OF_YEAR, 10).with(TemporalAdjusters.firstDayOfMonth());
            }
        };
    }

    /**
     * Months 11–12 map to 30 Apr of the next year, months 5–10 to 31 Oct, and months 1–4 to 30 Apr
     * of the same year. For example, 10 Nov 2024 → 30 Apr 2025.
     */
    public static TemporalAdjuster lastDayOfSeason() {
        return temporal -> {
            int m = temporal.get(ChronoField.MONTH_OF_YEAR);
            if (m > 10) {
                return temporal.plus(1, ChronoUnit.YEARS).with(ChronoField.MONTH_OF_YEAR, 4).with(TemporalAdjusters.lastDayOfMonth());
            } else if (m > 4) {
                return temporal.with(ChronoField.MONTH_OF_YEAR, 10).with(TemporalAdjusters.lastDayOfMonth());
            } else {
                return temporal.with(ChronoField.MONTH_OF_YEAR, 4).with(TemporalAdjusters.lastDayOfMonth());
            }
        };
    }

    /**
     * Unit names are case-sensitive and may be singular, since an "s" is appended when missing.
     * Any name not listed keeps DAYS. Quarters and seasons become 3 and 6 months. For example,
     * moveDate(d, 2, "quarter", true) subtracts 6 months.
     */
    public static UTCDate moveDate(UTCDate start, int period, String time, boolean back) {
        TemporalUnit unit = ChronoUnit.DAYS;
        if (!time.endsWith("s")) {
            time += "s";
        }
        switch (time) {
            case "days":
                break;
            case "weeks":
                unit = ChronoUnit.WEEKS;
                break;
            case "months":
                unit = ChronoUnit.MONTHS;
                break;
            case "quarters":
                period *= 3;
                unit = ChronoUnit.MONTHS;
                break;
            case "seasons":
                period *= 6;
                unit = ChronoUnit.MONTHS;
                break;
            case "years":
                unit = ChronoUnit.YEARS;
                break;

        }
        if (back) {
            start = start.minus(period, unit);
        } else {
            start = start.plus(period, unit);
        }
        return start;
    }

    /**
     * These four methods change the passed Calendar in place and leave its date fields as they
     * were, apart from the day-of-month changes in the month variants.
     */
    public static void startOfDay(java.util.Calendar cal) {
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
    }

    /**
     * Sets the last representable millisecond, so the result can serve as an inclusive end of the
     * day.
     */
    public static void endOfDay(java.util.Calendar cal) {
        cal.set(java.util.Calendar.HOUR_OF_DAY, 23);
        cal.set(java.util.Calendar.MINUTE, 59);
        cal.set(java.util.Calendar.SECOND, 59);
        cal.set(java.util.Calendar.MILLISECOND, 999);
    }

    public static void startOfMonth(java.util.Calendar cal) {
        startOfDay(cal);
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * getActualMaximum is read from the calendar's current month. For example, February 2024 gives
     * day 29.
     */
    public static void endOfMonth(java.util.Calendar cal) {
        endOfDay(cal);
        cal.set(java.util.Calendar.DAY_OF_MONTH, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
    }

    /**
     * The date's local date-time is read as wall time in the zone, not converted from UTC. The
     * method returns -1 when that local day holds a transition where the offset rises, 1 when it
     * falls, and 0 when neither is true. It also returns 0 for zones with no transitions, and
     * whenever there is no next transition, before the previous one is looked at. For example,
     * Europe/London on 2024-03-31 goes from 0 to +1 h and gives -1.
     */
    public static int isDaylightSavings(UTCDate date, String timezone) {
        try {
            ZoneId zid = ZoneId.of(timezone);
            ZonedDateTime zdt = ZonedDateTime.of(date.getLocalDateTime(), zid);
            ZoneRules zr = zid.getRules();
            if (zr.getTransitions().size() == 0) {
                return 0;
            }
            ZoneOffsetTransition prev = zr.previousTransition(zdt.toInstant());
            ZoneOffsetTransition next = zr.nextTransition(zdt.toInstant());
            if (next == null) {
                return 0;
            }
            LocalDateTime dp = LocalDateTime.ofInstant(prev.getInstant(), zid);
            LocalDateTime dn = LocalDateTime.ofInstant(next.getInstant(), zid);

            // The previous transition is checked before the next one. Only day-of-year, month and
            // day-of-month are compared, not the year.
            if (dp.getDayOfYear() == zdt.getDayOfYear() && dp.getMonth() == zdt.getMonth() && dp.getDayOfMonth() == zdt.getDayOfMonth()) {
                if (prev.getOffsetBefore().getTotalSeconds() < prev.getOffsetAfter().getTotalSeconds()) {
                    return -1;
                } else {
                    return 1;
                }
            } else if (dn.getDayOfYear() == zdt.getDayOfYear() && dn.getMonth() == zdt.getMonth() && dn.getDayOfMonth() == zdt.getDayOfMonth()) {
                if (next.getOffsetBefore().getTotalSeconds() < next.getOffsetAfter().getTotalSeconds()) {
                    return -1;
                } else {
                    return 1;
                }
            }
            return 0;
        } catch (Exception e) {
            throw new RuntimeException("daylightSavings: " + e.getMessage());
        }
    }

    /**
     * An ID is resolved in this order: first a region or offset ID, then the ZoneId.SHORT_IDS
     * aliases (for example "EST" → -05:00, "PST" → America/Los_Angeles), then "CEST" as a fixed
     * UTC+02:00 offset. Any other ID throws.
     */
    public static ZoneId getTimeZone(String timezone) {
        try {
            return ZoneId.of(timezone);
        } catch (Exception e) {
            try {
                return ZoneId.of(timezone, ZoneId.SHORT_IDS);
            } catch (Exception ee) {
                switch (timezone) {
                    case "CEST":
                        return ZoneId.ofOffset("UTC", ZoneOffset.ofHours(2));
                    default:
                        break;
                }
                throw new RuntimeException("Unknown TimeZone: " + timezone);
            }
        }
    }

}
