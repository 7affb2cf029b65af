package com.velralor.calendar.holiday;

import com.velralor.calendar.UTCDate;

import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Easter Sunday holiday, and the base of the holidays that fall a fixed number of days from it.
 */
public class EasterSunday extends BaseHolidayRule {

    public EasterSunday() {
        this.name = "Easter Sunday";
    }

    /**
     * Calculate the date of (Western, Gregorian) Easter Sunday in the given year, using the
     * anonymous Gregorian algorithm (Meeus/Jones/Butcher). For example 2024 gives 31 March.
     *
     * @param year the year
     * @return the date of Easter Sunday
     */
    public LocalDate calculateEaster(int year) {
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = ((h + l - 7 * m + 114) % 31) + 1;
        return LocalDate.of(year, month, day);
    }

    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        LocalDate d = options.applyTo(calculateEaster(year));
        return d == null?new ArrayList<Holiday>():Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }

    /**
     * Compares the date part with the holiday of the date's own year, so this serves the
     * Easter-relative subclasses too.
     */
    @Override
    public boolean isHoliday(UTCDate date) {
        List<Holiday> ld = getHolidaysForYear(date.get(ChronoField.YEAR));
        return ld.size() > 0 && ld.get(0).getDate().equals(date.getDatePart());
    }
}
