/*
 * Holds a date with an optional time of day, and treats the pair as a UTC value. useTime marks
 * whether the time counts; getLocalDateTime builds the combined value that comparison, arithmetic,
 * zone conversion and epoch output all read. Arithmetic returns new instances, and constructors
 * that take a time set useTime only when that time is not midnight, so a midnight result becomes
 * date-only. Zone methods convert between this UTC reading and wall-clock time in a named zone.
 */
package com.velralor.calendar;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalField;
import java.time.temporal.TemporalUnit;

public class UTCDate implements Comparable<UTCDate> {
    protected LocalDate datePart;
    /**
     * Stays midnight whenever useTime is false, because setUseTime(false) resets it.
     */
    protected LocalTime timePart = LocalTime.MIDNIGHT;
    protected boolean useTime = false;

    public UTCDate() {
        this.datePart = LocalDate.now();
    }

    public UTCDate(LocalDate ld) {
        this.datePart = ld;
    }

    public UTCDate(UTCDate ld) {
        this.datePart = ld.datePart;
        this.timePart = ld.timePart;
        this.useTime = ld.useTime;
    }

    public UTCDate(LocalDateTime ld) {
        this.datePart = ld.toLocalDate();
        this.timePart = ld.toLocalTime();
        // A midnight time marks the value as date-only, so toString prints just the date.
        this.useTime = this.timePart.compareTo(LocalTime.MIDNIGHT) != 0;
    }

    public UTCDate(OffsetDateTime ld) {
        // Keeps the wall-clock date and time and drops the offset without converting to UTC.
        this(ld.toLocalDateTime());
    }

    public UTCDate(ZonedDateTime ld) {
        // As with the OffsetDateTime constructor, the zone is dropped and the local wall-clock
        // value is kept.
        this(ld.toLocalDateTime());
    }

    public UTCDate(LocalDate datePart, LocalTime timePart) {
        this.datePart = datePart;
        this.timePart = timePart;
        this.useTime = this.timePart.compareTo(LocalTime.MIDNIGHT) != 0;
    }

    public UTCDate setUseTime(boolean useTime) {
        this.useTime = useTime;
        if (!useTime) timePart = LocalTime.MIDNIGHT;
        return this;
    }

    public boolean useTime() {
        return this.useTime;
    }

    public boolean isBefore(UTCDate other) {
        return this.getLocalDateTime().isBefore(other.getLocalDateTime());
    }

    public boolean isAfter(UTCDate other) {
        return this.getLocalDateTime().isAfter(other.getLocalDateTime());
    }



    public UTCDate plus(long amount, TemporalUnit unit) {
        // A date-only value with a date-based unit such as DAYS or MONTHS stays date-only; any
        // other case goes through the combined date-time.
        if (!useTime && unit.isDateBased()) {
            LocalDate ld = this.datePart.plus(amount, unit);
            return new UTCDate(ld);
        }
        LocalDateTime ldt = this.getLocalDateTime();
        ldt = ldt.plus(amount, unit);
        return new UTCDate(ldt);
    }

    public UTCDate plus(Duration duration) {
        LocalDateTime ldt = this.getLocalDateTime().plus(duration);
        return new UTCDate(ldt);
    }

    public UTCDate plus(Period period) {
        LocalDateTime ldt = this.getLocalDateTime().plus(period);
        return new UTCDate(ldt);
    }

    public UTCDate minus(long amount, TemporalUnit unit) {
        if (!useTime && unit.isDateBased()) {
            LocalDate ld = this.datePart.minus(amount, unit);
            return new UTCDate(ld);
        }
        LocalDateTime ldt = this.getLocalDateTime();
        ldt = ldt.minus(amount, unit);
        return new UTCDate(ldt);
    }

    public UTCDate minus(Duration duration) {
        LocalDateTime ldt = this.getLocalDateTime().minus(duration);
        return new UTCDate(ldt);
    }

    public UTCDate minus(Period period) {
        LocalDateTime ldt = this.getLocalDateTime().minus(period);
        return new UTCDate(ldt);
    }

    public LocalDateTime getLocalDateTime() {
        if (useTime) return datePart.atTime(timePart);
        return datePart.atStartOfDay();
    }

    public ZonedDateTime getZonedDateTime(ZoneId timezone) {
        // Reads the stored value as UTC and returns the same instant in the given zone.
        return ZonedDateTime.of(this.getLocalDateTime(), ZoneId.of("UTC")).withZoneSameInstant(timezone);
    }

    public ZonedDateTime getZonedDateTime(String timezone) {
        if (timezone == null) timezone = "UTC";
        return ZonedDateTime.of(this.getLocalDateTime(), ZoneId.of("UTC")).withZoneSameInstant(ZoneId.of(timezone));
    }

    public UTCDate inTimezone(String timezone) {
        // Returns the wall-clock time in the zone, such as 13:00 for a stored 12:00 in a zone at
        // +01:00.
        UTCDate newDate = new UTCDate(this.getZonedDateTime(ZoneId.of(timezone)).toLocalDateTime());
        return newDate;
    }

    public UTCDate withTimezone(String timezone) {
        // The reverse of inTimezone: reads the stored value as local time in the zone and returns
        // UTC, so 12:00 at +01:00 gives 11:00.
        ZonedDateTime zdt = this.getLocalDateTime().atZone(ZoneId.of(timezone));
        ZonedDateTime utc = zdt.withZoneSameInstant(ZoneId.of("UTC"));
        UTCDate newDate = new UTCDate(utc);
        return newDate;
    }

    public LocalDate getLocalDate() {
        return datePart;
    }

    public LocalDate getDatePart() {
        return datePart;
    }

    public LocalTime getTimePart() {
        return timePart;
    }

    public int get(TemporalField field) {
        // Date fields read the date part and all other fields read the time part, so a time field
        // on a date-only value reads midnight.
        if (field.isDateBased()) {
            return this.datePart.get(field);
        }
        return this.timePart.get(field);
    }

    public UTCDate with(TemporalField field, long value) {
        if (field.isDateBased()) {
            // Also writes the new date into this instance before returning a copy.
            this.datePart = this.datePart.with(field, value);
            return new UTCDate(this.datePart, this.timePart);
        }
        LocalDateTime ldt = this.getLocalDateTime().with(field, value);
        return new UTCDate(ldt);
    }

    public DayOfWeek getDayOfWeek() {
        return this.datePart.getDayOfWeek();
    }

    public int getDayOfYear() {
        return this.datePart.getDayOfYear();
    }

    public UTCDate with(TemporalAdjuster adjuster) {
        // If the adjuster is a ZoneOffset then apply that to the local date time and get the UTCDate
        if (adjuster instanceof ZoneOffset) {
            // Shifts a ZoneOffset like inTimezone, so 12:00 with +02:00 gives 14:00.
            OffsetDateTime odt = OffsetDateTime.of(this.getLocalDateTime(), ZoneOffset.UTC).withOffsetSameInstant((ZoneOffset) adjuster);
            return new UTCDate(odt);
        }
        // Other adjusters work on the date alone, and the result has no time of day.
        return new UTCDate(this.datePart.with(adjuster));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UTCDate) {
            UTCDate d = (UTCDate) obj;
            // useTime is not compared, and hashCode uses the same two parts.
            return this.datePart.equals(d.datePart) && this.timePart.equals(d.timePart);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * this.datePart.hashCode() + this.timePart.hashCode();
    }

    @Override
    public String toString() {
        if (useTime) return this.getLocalDateTime().format(DateTimeFormatter.ISO_DATE_TIME);
        return this.getLocalDate().toString();
    }

    public String toONDATE() {
        return this.getLocalDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    public double toDouble() {
        // Reads the value as UTC, giving epoch milliseconds as a double.
        return this.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    public UTCDate withString(String date) {
        return DateHelper.parse(date);
    }

    public long toEpochMilli() {
        return this.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    public static UTCDate of(long epochMilli) {
        // Epoch values that fall exactly on midnight UTC produce a date-only value.
        LocalDateTime ldt = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), ZoneId.of("UTC"));
        return new UTCDate(ldt);
    }

    public static UTCDate of(int year, int month, int day) {
        return new UTCDate(LocalDate.of(year, month, day));
    }

    public static UTCDate of(int year, int month, int day, int hour, int minute) {
        return new UTCDate(LocalDateTime.of(year, month, day, hour, minute));
    }

    public static UTCDate of(int year, int month, int day, int hour, int minute, int second) {
        return new UTCDate(LocalDateTime.of(year, month, day, hour, minute, second));
    }

    public boolean hasTimePart() {
        return this.useTime;
    }

    @Override
    public int compareTo(UTCDate o) {
        // Orders by the combined date-time through isAfter, and returns -1 for any value that is
        // neither later nor equal.
        if (this.isAfter(o)) return 1;
        if (this.equals(o)) return 0;
        return -1;
    }
}
