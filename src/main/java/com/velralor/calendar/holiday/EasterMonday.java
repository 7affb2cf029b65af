package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Easter Monday holiday. 
 * This is always a single day after Easter Sunday.
 * <p>
 * This is a specific case of an {@link EasterSunday} - see {@link EasterSunday#calculateEaster(int)} for
 * more information on how Easter is calculated.
 */
public class EasterMonday extends EasterSunday {

    public EasterMonday() {
        this.name = "Easter Monday";
    }
    
    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // The options may return null, for example for a year outside the valid range, and then an
        // empty list is returned.
        LocalDate d = options.applyTo(calculateEaster(year).plusDays(1));
        return d == null?new ArrayList<Holiday>():Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }
}
