package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Good Friday public holiday.
 * 
 * This is always 2 days before Easter Sunday.
 * 
 */
public class GoodFriday extends EasterSunday {

    public GoodFriday() {
        this.name = "Good Friday";
    }
    
    /**
     * Get a list of instances of Good Friday for the given year (at most a single date).
     * 
     * @param year the year to get the target holidays for
     * @return the date the holiday occurs on the given year
     */
    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // A null result from the options, such as for a year outside the valid range, gives an
        // empty list. Otherwise the result is a fixed-size single-element list.
        LocalDate d = options.applyTo(calculateEaster(year).minusDays(2));
        return d == null?new ArrayList<Holiday>():Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }
}
