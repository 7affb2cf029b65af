package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Ascension Day holiday. 
 * This is always on the Thursday 39 days after Easter Sunday.
 * <p>
 * This is a specific case of an {@link EasterSunday} - see {@link EasterSunday#calculateEaster(int)} for
 * more on how Easter is calculated.
 */
public class AscensionDay extends EasterSunday {

    public AscensionDay() {
        this.name = "Ascension Day";
    }
    
    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // Six weeks less three days is 39 days after Easter Sunday. A null result from the options
        // gives an empty list.
        LocalDate d = options.applyTo(calculateEaster(year).plusWeeks(6).minusDays(3));
        return d == null?new ArrayList<Holiday>():Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }
}
