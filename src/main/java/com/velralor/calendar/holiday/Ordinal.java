package com.velralor.calendar.holiday;

import com.velralor.calendar.UTCDate;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A holiday that occurs on the nth instance of a given day of the week in a given month.
 * 
 * e.g 1st Monday in June
 * 
 */
public class Ordinal extends BaseHolidayRule {
    
    private int ordinal;
    private DayOfWeek day;
    private int month;

    /**
     * Construct an nth instance of day config holiday rule with the given name
     * @param name the name of the holiday rule
     * @param ordinal the ordinal of the day (1-4)
     * @param day the day of the week
     * @param month the month
     */
    public Ordinal(String name, int ordinal, DayOfWeek day, int month) {
        this.name = name;
        this.ordinal = ordinal;
        this.day = day;
        this.month = month;
    }
    

    /**
     * Specify the options for the holiday rule and return the current object.
     */
    @Override
    public Ordinal withOptions(HolidayRuleOptions options) {
        this.options = options;
        return this;
    }


    /**
     * Get a list of instances of the given holiday for the given year.
     * 
     * @param year the year to get the target holidays for
     * @return the date the holiday occurs on, or an empty list if the year does not have this holiday
     */
    @Override
    public List<Holiday> getHolidaysForYear(int year) {

        // dayOfWeekInMonth with ordinals 1 to 4 stays in the month, e.g. the 1st Monday in June
        // 2020 is 1 June. An ordinal of 0 gives the last such day of the previous month.
        LocalDate date = LocalDate.of(year, month, 1).with(TemporalAdjusters.dayOfWeekInMonth(ordinal, day));
        date = options.applyTo(date);
        if (date == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(new Holiday().setDate(date).setName(name));
    }

    @Override
    public boolean isHoliday(UTCDate date) {
        List<Holiday> ld = getHolidaysForYear(date.get(ChronoField.YEAR));
        // Only the instance in the date's own year is checked, by date part. An empty list, such
        // as a year excluded by the options, never matches.
        return ld.size() > 0 && ld.get(0).getDate().equals(date.getDatePart());
    }
    
    public int getOrdinal() {
        return ordinal;
    }
    
    public String getDay() {
        return day.toString();
    }
    
    public String getMonth() {
        return Month.of(month).toString();
    }
}
