/*
 * Produces Maundy Thursday by taking the inherited Easter Sunday date for a year, stepping back
 * three days and passing that through the rule's options.
 */
package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MaundyThursday.
 * 
 * Maundy Thursday is always 3 days before Easter Sunday.
 * 
 */
public class MaundyThursday extends EasterSunday {

    public MaundyThursday() {
        this.name = "Maundy Thursday";
    }
    
    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // Options returning null yields an empty list.
        LocalDate d = options.applyTo(calculateEaster(year).minusDays(3));
        return d == null?new ArrayList<Holiday>():Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }
}
