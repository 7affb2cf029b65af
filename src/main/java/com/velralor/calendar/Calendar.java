/*
 * Defines the calendar contract: stepping and aligning dates on a grid of intervals, listing
 * intervals between dates or by count, and membership tests. Default methods build period ends and
 * multi-step moves from those primitives.
 */
package com.velralor.calendar;

import java.time.Duration;
import java.util.List;

/**
 * All calendars implement this interface.
 * This interface defines a series of methods that a calendar implementation needs to support as a
 * minimum standard.
 */
public interface Calendar {
    String getType();
    String getCode();
    default void setCode(String code) {}
    String getName();
    default void setName(String name) {}
    long getIntervalSize();
    List<UTCDate> getIntervals(UTCDate start, UTCDate end);
    List<UTCDate> getIntervals(UTCDate start, int count);
    UTCDate nextInterval(UTCDate date);
    UTCDate prevInterval(UTCDate date);
    UTCDate alignBackwards(UTCDate date);
    UTCDate alignForwards(UTCDate date);
    boolean includes(UTCDate date);
    default Calendar newInstance() { return this; }

    default int ensureIndex(UTCDate date) {
        if (!includes(date)) {
            return -1;
        }
        return 0;
    }

    default Duration getBasis() {
        return Duration.ofDays(1);
    }

    /**
     * When the end calendar contains the next interval, the period ends one end-calendar step
     * before it; otherwise it ends one basis before the next interval, one day under the default
     * basis.
     */
    default UTCDate endOfPeriod(Calendar endCalendar, UTCDate date) {
        UTCDate next = nextInterval(date);
        if (endCalendar != null && endCalendar.includes(next)) {
            return endCalendar.prevInterval(next);
        } else {
            return nextInterval(date).minus(getBasis());
        }
    }

    /**
     * Negative periods take the first listed interval and positive ones the last, relying on
     * getIntervals to run backwards for a negative count.
     */
    default UTCDate move(UTCDate date, int periods) {
        if (periods < 0) {
            return getIntervals(date, periods).get(0);
        } else if (periods == 0) {
            return date;
        } else {
            List<UTCDate> dates = getIntervals(date, periods);
            return dates.get(dates.size() - 1);
        }
    }

    default boolean isSparse() { return false; };

    default void validate() {}
    default boolean isIntraday() {
        return false;
    }
    default boolean isContinuous() {
        return true;
    }
}
