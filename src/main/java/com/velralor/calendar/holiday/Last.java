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
 * A holiday that occurs on the last instance of a given day of the week in a given month.
 * 
 * E.g. The last Monday in August.
 * 
 */
public class Last extends BaseHolidayRule {
    
    private DayOfWeek day;
    private int month;

    /**
     * Construct a last instance of day config holiday rule with the given name
     * @param name the name of the holiday rule
     * @param day the day of the week
     * @param month the month
     */
    public Last(String name, DayOfWeek day, int month) {
        this.name = name;
        this.day = day;
        this.month = month;
    }
    

    /**
     * Specify the options for the holiday rule and return the current object.
     */
    @Override
    public Last withOptions(HolidayRuleOptions options) {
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

        // lastInMonth searches within the month, so day 1 only fixes the month. For example, the
        // last Monday in August 2020 is 31 August.
        LocalDate date = LocalDate.of(year, month, 1).with(TemporalAdjusters.lastInMonth(day));
        date = options.applyTo(date);
        if (date == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(new Holiday().setDate(date).setName(name));
    }

    @Override
    public boolean isHoliday(UTCDate date) {
        List<Holiday> ld = getHolidaysForYear(date.get(ChronoField.YEAR));
        // Only the instance in the date's own year is checked, by date part. An empty list (year
        // excluded by options) never matches.
        return ld.size() > 0 && ld.get(0).getDate().equals(date.getDatePart());
    }
    
    public String getDay() {
        // Returns the enum constant name, e.g. "MONDAY".
        return day.toString();
    }
    
    public String getMonth() {
        return Month.of(month).toString();
    }
}
