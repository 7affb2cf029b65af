/*
 * Gives Pentecost as Easter Sunday plus 49 days, always a Sunday, then applies the rule's shift
 * and year options.
 */
package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pentecost.
 * 
 * Pentecost is calculated as 49 days after Easter Sunday.
 * 
 */
public class Pentecost extends EasterSunday {

    public Pentecost() {
        this.name = "Pentecost";
    }
    
    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // An empty list means the options rejected the date.
        LocalDate d = options.applyTo(calculateEaster(year).plusDays(49));
        return d == null?new ArrayList<Holiday>():Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }
}
