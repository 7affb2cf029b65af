/*
 * Produces weekly intervals that fall on one chosen ISO weekday, with Monday as 1. Each lookup
 * goes through align, which moves a date forward to that weekday and then, when a holiday calendar
 * is set and reports a holiday, moves it one day back or forward depending on rollBackwards. Range
 * methods step seven days at a time, and the navigation methods shift by a week before aligning.
 */
package com.velralor.calendar;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * A weekly calendar that allows interval roll-forwards and backwards when hitting a holiday listed in the HolidayCalendar
 */
public class WeeklyCalendar implements Calendar {
    protected String _id;
    protected String _name;
    protected String _type;

    /**
     * ISO weekday value from 1 (Monday) to 7 (Sunday).
     */
    protected int dow = DayOfWeek.MONDAY.getValue();
    protected HolidayCalendar holidayCalendar;
    protected boolean rollBackwards = false;

    public WeeklyCalendar() {
        _type = this.getClass().getSimpleName();
        this._id = "WEEKLY";
        this._name = "Standard Weekly Calendar";
    }

    public WeeklyCalendar(int dow) {
        this();
        // Accepts only ISO values from 1 to 7.
        if (dow < 1 || dow > 7) throw new RuntimeException("Invalid day of week, must be between 0 and 6");
        this.dow = dow;
    }

    @Override
    public long getIntervalSize() {
        // One week in milliseconds: 7 × 86400000.
        return 604800000L;
    }


    public int getDow() {
        return this.dow;
    }

    public WeeklyCalendar setHolidayCalendar(HolidayCalendar holidayCalendar) {
        this.holidayCalendar = holidayCalendar;
        return this;
    }

    /**
     * If set then where an interval falls on a holiday it will roll backwards, if false then it will roll forwards
     */
    public WeeklyCalendar setRollBackwards(boolean rollBackwards) {
        this.rollBackwards = rollBackwards;
        return this;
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
    public String getType() {
        return _type;
    }

    public UTCDate align(UTCDate d) {
        LocalDate ld = d.getLocalDate();
        // Moves forward to the chosen weekday; a date already on that weekday stays put, and with
        // Monday as the weekday a Wednesday advances five days. The time of day is dropped.
        while (ld.getDayOfWeek().getValue() != dow) {
            ld = ld.plus(1, ChronoUnit.DAYS);
        }
        UTCDate ud = new UTCDate(ld);
        if (this.holidayCalendar != null) {
            // If this is a holiday then roll one day backwards or forwards
            if (this.holidayCalendar.isHoliday(ud)) {
                if (this.rollBackwards) {
                    // Moves only one day, and the holiday calendar is not asked about the new day.
                    ud = ud.minus(1, ChronoUnit.DAYS);
                }
                else {
                    ud = ud.plus(1, ChronoUnit.DAYS);
                }
            }
        }
        return ud;
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate from, UTCDate to) {
        if (from == null || to == null) return new ArrayList<UTCDate>();
        List<UTCDate> dates = new ArrayList<UTCDate>();
        if (this.holidayCalendar != null) {
            UTCDate d = from;
            // Aligns each weekly step separately, so each week gets its own holiday check.
            while (!d.isAfter(to)) {
                if (!d.isAfter(to)) {
                    UTCDate ud = align(d);
                    dates.add(ud);
                }
                d = d.plus(7, ChronoUnit.DAYS);
            }
        }
        else {
            // Aligns once and then adds whole weeks, which is enough because no holiday shifts are
            // needed.
            UTCDate d = this.align(from);
            while (!d.isAfter(to)) {
                if (!d.isAfter(to)) dates.add(d);
                d = d.plus(7, ChronoUnit.DAYS);
            }
        }
        return dates;
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate from, int number) {
        if (from == null) return new ArrayList<UTCDate>();
        // A negative number covers the weeks before from, ending at from.
        if (number < 0) return getIntervals(from.minus(0 - number, ChronoUnit.WEEKS), from);
        return getIntervals(from, from.plus(number, ChronoUnit.WEEKS));
    }

    @Override
    public UTCDate nextInterval(UTCDate from) {
        return align(from.plus(1, ChronoUnit.WEEKS));
    }

    @Override
    public UTCDate prevInterval(UTCDate from) {
        return align(from.minus(1, ChronoUnit.WEEKS));
    }

    @Override
    public UTCDate alignBackwards(UTCDate date) {
        // Going back a week and then aligning forward gives the latest chosen weekday strictly
        // before the date; a Monday with Monday as the weekday returns the Monday a week earlier.
        return align(date.minus(1, ChronoUnit.WEEKS));
    }

    @Override
    public UTCDate alignForwards(UTCDate date) {
        return align(date);
    }

    @Override
    public boolean includes(UTCDate date) {
        if (this.holidayCalendar != null) {
            UTCDate d = new UTCDate(date);
            UTCDate ud = align(d);
            // align drops the time of day, so a date that carries a time never matches.
            return ud.equals(d);
        }
        // Without a holiday calendar, only the weekday is checked.
        return date.getDayOfWeek().getValue() == dow;
    }
}
