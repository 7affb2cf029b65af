package com.velralor.calendar.holiday;

import com.velralor.calendar.UTCDate;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A holiday that occurs on every instance of a given day of the week.
 * 
 * e.g. Every Thursday.
 * 
 */
public class Every extends BaseHolidayRule {
    
    private DayOfWeek day;

    /**
     * Construct an every instance of day config holiday rule.
     * 
     * e.g. Every Thursday
     * 
     * @param day the day of the week
     */
    public Every(DayOfWeek day) {
        this.day = day;
        // The name uses the JVM's default locale, so the same rule gets a different name under
        // another locale.
        this.name = "Every "+day.getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    /**
     * Get a list of instances of the given holiday for the given year.
     * 
     * @param year the year to get the target holidays for
     * @return the dates the holiday occurs on in the given year
     */
    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        List<Holiday> dates = new ArrayList<>();

        LocalDate start = LocalDate.of(year, 1, 1);
        LocalDate end = LocalDate.of(year, 12, 31);

        // Every day of the year is tested, giving 52 or 53 matches before options apply. A shift
        // may move a match into the previous or next year.
        for (LocalDate d=start; !d.isAfter(end); d=d.plusDays(1)) {
            if (d.getDayOfWeek() == day) {
                LocalDate date = getOptions() == null?d:getOptions().applyTo(d);
                if (date != null) {
                    dates.add(new Holiday().setDate(date).setName(getName()));
                }
            }
        }

        return dates;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @param date the date to check
     */
    @Override
    public boolean isHoliday(UTCDate date) {
        // Options are not applied here, so any date on this day of the week matches.
        DayOfWeek dow = date.getDayOfWeek();
        return dow.equals(day);
    }
}
