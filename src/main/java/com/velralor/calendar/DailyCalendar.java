/*
 * Implements the calendar contract with one-day steps: align drops the time part, and interval
 * listing, stepping and forward or backward alignment all start from an aligned date and move by
 * whole days. A date belongs to the calendar only when it carries no time.
 */
package com.velralor.calendar;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The default daily calendar, made up of repeating one-day units, aligned to midnight.
 *
 */
public class DailyCalendar implements Calendar {

    /**
     * Set from the runtime class, so each subclass reports its own simple name unless it
     * overwrites the field.
     */
    protected String _type = this.getClass().getSimpleName();
    protected String _id;
    protected String _name;

    /**
     * Constructs a daily calendar
     */
    public DailyCalendar() {
        _id = "DAILY";
        _name = "Standard Daily Calendar";
    }

    @Override
    public long getIntervalSize() {
        return 24L * 60L * 60L * 1000L;
    }

    @Override
    public String getType() {
        return _type;
    }

    @Override
    public String getCode() {
        return _id;
    }

    @Override
    public void setCode(String code) {
        _id = code;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public void setName(String name) {
        _name = name;
    }

    public UTCDate align(UTCDate date) {
        // Works on a new UTCDate built from the argument before dropping the time.
        date = new UTCDate(date);
        return date.setUseTime(false);
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate start, UTCDate end) {
        if (start == null || end == null) {
            return new ArrayList<>();
        }
        List<UTCDate> dates = new ArrayList<>();
        UTCDate d = align(start);
        // Both ends are inclusive: a start and an end three days later give four dates.
        while (!d.isAfter(end)) {
            dates.add(d);
            d = d.plus(1, ChronoUnit.DAYS);
        }
        return dates;
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate start, int count) {
        if (start == null) {
            return new ArrayList<>();
        }
        // A negative count lists backwards, so -2 gives start minus two days through start, three
        // dates.
        if (count < 0) {
            return getIntervals(start.minus(0 - count, ChronoUnit.DAYS), start);
        } else {
            return getIntervals(start, start.plus(count, ChronoUnit.DAYS));
        }
    }

    @Override
    public UTCDate nextInterval(UTCDate date) {
        if (date == null)
            return null;
        return align(date).plus(1, ChronoUnit.DAYS);
    }

    @Override
    public UTCDate prevInterval(UTCDate date) {
        if (date == null)
            return null;
        return align(date).minus(1, ChronoUnit.DAYS);
    }

    @Override
    public UTCDate alignBackwards(UTCDate date) {
        return align(date);
    }

    @Override
    public UTCDate alignForwards(UTCDate date) {
        // An already aligned date comes back as is; any other date moves to the start of the next
        // day.
        if (date.equals(align(date))) {
            return date;
        } else {
            return align(date).plus(1, ChronoUnit.DAYS);
        }
    }

    @Override
    public boolean includes(UTCDate date) {
        // Only dates without a time part are included; any timed date is excluded.
        return !date.useTime();
    }

    @Override
    public Duration getBasis() {
        // This one-millisecond basis makes endOfPeriod end one millisecond before the next day
        // when no end calendar contains that day.
        return Duration.ofMillis(1);
    }

    @Override
    public boolean equals(Object obj) {
        // Matches by runtime class, so a subclass instance never equals a plain daily calendar. A
        // null obj throws NullPointerException.
        return obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

}
