package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Corpus Christi. 
 * This is always on the Thursday 60 days after Easter Sunday.
 * <p>
 * This is a specific case of an {@link EasterSunday} - see {@link EasterSunday#calculateEaster(int)} for
 * more on how Easter is calculated.
 */
public class CorpusChristi extends EasterSunday {
    
    public CorpusChristi() {
        this.name = "Corpus Christi";
    }
    
    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // Eight weeks and four days is 60 days after Easter Sunday. A null result from the options
        // gives an empty list.
        LocalDate d = options.applyTo(calculateEaster(year).plusWeeks(8).plusDays(4));
        return d == null?new ArrayList<Holiday>():Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }
}
