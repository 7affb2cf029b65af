/*
 * Computes Canada's Victoria Day for a year as a single holiday and tests dates against it,
 * passing the raw date through the rule options, which can drop it.
 */
package com.velralor.calendar.holiday;

import com.velralor.calendar.UTCDate;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VictoriaDay extends BaseHolidayRule {

    /**
     * Victoria Day in Canada, which takes place on the last Monday before May 25th
     */
    public VictoriaDay() {
        name = "Victoria Day";
    }

    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // previousOrSame from May 24 gives the last Monday before May 25; in 2023 May 24 is a
        // Wednesday, so the result is May 22.
        LocalDate d = options.applyTo(LocalDate.of(year, 5, 24)
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));

        return (d == null) ? new ArrayList<>() : Arrays.asList(new Holiday()
                .setDate(d)
                .setName(getName()));
    }

    @Override
    public boolean isHoliday(UTCDate date) {
        List<Holiday> ld = getHolidaysForYear(date.get(ChronoField.YEAR));
        return ld.size() > 0 && ld.get(0).getDate().equals(date.getDatePart());
    }

}
