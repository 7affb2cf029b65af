/*
 * Holds per-rule adjustments and applies them to a candidate date in applyTo. A weekday shift
 * moves the date first, then a year range and a repeat cycle decide whether it still counts, with
 * null meaning no holiday.
 */
package com.velralor.calendar.holiday;

import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * Options that can be applied to holiday rules (e.g. such as a check that the year is within a given range).
 *
 */
public class HolidayRuleOptions {

    /**
     * Shift fields are day offsets added when the unshifted date falls on that weekday; negative
     * values move earlier, 0 leaves the date alone.
     */
    private int shiftOnSaturday = 0;
    private int shiftOnSunday = 0;
    private int shiftOnMonday = 0;
    private int shiftOnTuesday = 0;
    private int shiftOnWednesday = 0;
    private int shiftOnThursday = 0;
    private int shiftOnFriday = 0;
    /**
     * Inclusive year bounds; the defaults 0 and 9999 accept any realistic year.
     */
    private int validFromYear = 0;
    private int validToYear = 9999;
    /**
     * Cycle length in years; the default of 1 skips the repeat check, so every valid year counts.
     */
    private int repeats = 1;
    private int repeatStartYear = 0;

    public LocalDate applyTo(LocalDate date) {
        // The weekday is read once, before any shift, so only one shift ever applies: a Saturday
        // moved +2 lands on Monday without picking up the Monday shift.
        DayOfWeek dow = date.getDayOfWeek();
        if (dow == DayOfWeek.SATURDAY) {
            date = date.plusDays(shiftOnSaturday);
        }
        if (dow == DayOfWeek.SUNDAY) {
            date = date.plusDays(shiftOnSunday);
        }
        if (dow == DayOfWeek.MONDAY) {
            date= date.plusDays(shiftOnMonday);
        }
        if (dow == DayOfWeek.TUESDAY) {
            date = date.plusDays(shiftOnTuesday);
        }
        if (dow == DayOfWeek.WEDNESDAY) {
            date = date.plusDays(shiftOnWednesday);
        }
        if (dow == DayOfWeek.THURSDAY) {
            date = date.plusDays(shiftOnThursday);
        }
        if (dow == DayOfWeek.FRIDAY) {
            date = date.plusDays(shiftOnFriday);
        }
        // The range test uses the shifted date's year, so Saturday 31 December moved +2 is judged
        // in the following year.
        int year = date.getYear();
        if (year < validFromYear || year > validToYear) {
            return null;
        }
        // Years at or before repeatStartYear always pass. Later years pass only on the cycle: with
        // repeats 4 and start 2000, 2004 is kept and 2005 returns null.
        if (repeats != 1) {
            if (year > repeatStartYear) {
                int yn = (year-repeatStartYear);
                if (yn % repeats != 0) {
                    return null;
                }
            }
        }
        return date;
    }

    public int getShiftOnSaturday() {
        return shiftOnSaturday;
    }

    public HolidayRuleOptions setShiftOnSaturday(int shiftOnSaturday) {
        this.shiftOnSaturday = shiftOnSaturday;
        return this;
    }

    public int getShiftOnSunday() {
        return shiftOnSunday;
    }

    public HolidayRuleOptions setShiftOnSunday(int shiftOnSunday) {
        this.shiftOnSunday = shiftOnSunday;
        return this;
    }

    public int getShiftOnMonday() {
        return shiftOnMonday;
    }

    public HolidayRuleOptions setShiftOnMonday(int shiftOnMonday) {
        this.shiftOnMonday = shiftOnMonday;
        return this;
    }

    public int getShiftOnTuesday() {
        return shiftOnTuesday;
    }

    public HolidayRuleOptions setShiftOnTuesday(int shiftOnTuesday) {
        this.shiftOnTuesday = shiftOnTuesday;
        return this;
    }

    public int getShiftOnWednesday() {
        return shiftOnWednesday;
    }

    public HolidayRuleOptions setShiftOnWednesday(int shiftOnWednesday) {
        this.shiftOnWednesday = shiftOnWednesday;
        return this;
    }

    public int getShiftOnThursday() {
        return shiftOnThursday;
    }

    public HolidayRuleOptions setShiftOnThursday(int shiftOnThursday) {
        this.shiftOnThursday = shiftOnThursday;
        return this;
    }

    public int getShiftOnFriday() {
        return shiftOnFriday;
    }

    public HolidayRuleOptions setShiftOnFriday(int shiftOnFriday) {
        this.shiftOnFriday = shiftOnFriday;
        return this;
    }

    public int getValidFromYear() {
        return validFromYear;
    }

    public HolidayRuleOptions setValidFromYear(int validFromYear) {
        this.validFromYear = validFromYear;
        return this;
    }

    public int getValidToYear() {
        return validToYear;
    }

    public HolidayRuleOptions setValidToYear(int validToYear) {
        this.validToYear = validToYear;
        return this;
    }

    public int getRepeats() {
        return repeats;
    }

    public HolidayRuleOptions setRepeats(int repeats) {
        this.repeats = repeats;
        return this;
    }

    public int getRepeatStartYear() {
        return repeatStartYear;
    }

    public HolidayRuleOptions setRepeatStartYear(int repeatStartYear) {
        this.repeatStartYear = repeatStartYear;
        return this;
    }
}
