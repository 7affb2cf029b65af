/*
 * Extends UTCDate with a time-zone id and the ZonedDateTime it came from. The ZonedDateTime
 * constructor stores the zone's local wall-clock time in the base date and time without converting
 * it to UTC. getOffsetText and toString read the stored ZonedDateTime, so they need one set
 * through that constructor or setZonedDateTime.
 */
package com.velralor.calendar;

import java.text.DecimalFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class TimeZonedDate extends UTCDate {
    private String timezone = "UTC";
    private ZonedDateTime time;

    public TimeZonedDate() {
    }

    public TimeZonedDate(ZonedDateTime zdt) {
        super(zdt.toLocalDateTime());
        this.time = zdt;
        this.timezone = zdt.getZone().getId();
    }

    public TimeZonedDate(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        // Falls back to "UTC" when a null zone was set.
        if (timezone == null) timezone = "UTC";
        return timezone;
    }

    public TimeZonedDate setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public TimeZonedDate setZonedDateTime(ZonedDateTime time) {
        this.time = time;
        return this;
    }

    public ZonedDateTime getZonedDateTime() {
        return this.time;
    }

    public String getOffsetText() {
        int seconds = this.time.getOffset().getTotalSeconds();
        // A zero offset gives an empty string, not "+00".
        if (seconds == 0) return "";
        String prefix = "+";
        if (seconds < 0) {
            prefix = "-";
            seconds = 0 - seconds;
        }
        int hours = seconds / 3600;
        // With an offset of +05:30 the seconds are 19800, which gives 5 hours and 30 minutes and
        // the text "+05:30".
        int minutes = (seconds - (hours * 3600)) / 60;
        String offset = prefix + new DecimalFormat("00").format(hours);
        if (minutes != 0) {
            offset += ":" + minutes;
        }
        return offset;
    }

    @Override
    public String toString() {
        return this.getZonedDateTime().format(DateTimeFormatter.ISO_DATE_TIME);
    }
}
