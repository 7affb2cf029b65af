/*
 * Derives Whit Monday from the inherited Easter calculation, returning an empty list when the rule
 * options yield null.
 */
package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Whit Monday, seven weeks and one day after Easter Sunday
 */
public class WhitMonday extends EasterSunday {

    public WhitMonday() {
        name = "Whit Monday";
    }

    @Override
    public List<Holiday> getHolidaysForYear(int year) {

        // Easter plus 50 days; Easter 2024 on March 31 gives May 20.
        LocalDate d = options.applyTo(calculateEaster(year)
                .plusWeeks(7)
                .plusDays(1));

        return (d == null) ? new ArrayList<>() : Arrays.asList(new Holiday().setDate(d).setName(getName()));
    }
}
