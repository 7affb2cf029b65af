package com.velralor.calendar.holiday;

import com.velralor.calendar.UTCDate;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holiday on the second-to-last occurrence of a day of the week in a month, i.e. one week before the last
 * occurrence of that day in the month
 */
public class Penultimate extends BaseHolidayRule {
    private DayOfWeek day;
    private int month;

    /**
     * Construct a rule for the penultimate day of the week in a month
     *  @param name     The name of the holiday
     * @param day      The Day of the Week
     * @param month    The month of the year
     */
    public Penultimate(String name, DayOfWeek day, int month) {
        this.name = name;
        this.day = day;
        this.month = month;
    }

    @Override
    public Penultimate withOptions(HolidayRuleOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        // LocalDate.of throws DateTimeException unless month is 1 to 12. For May 2024, the last
        // Monday is 27 May, so one week earlier gives 20 May.
        LocalDate date = LocalDate
                .of(year, month, 1)
                .with(TemporalAdjusters.lastInMonth(day))
                .minusWeeks(1);

        // The options may move the date or return null. A null result produces an empty list
        // rather than a holiday.
        date = options.applyTo(date);

        if (date == null) {
            return new ArrayList<>();
        } else {
            // Arrays.asList gives a fixed-size list, so callers cannot add to the result.
            return Arrays.asList(new Holiday()
                    .setDate(date)
                    .setName(name));
        }
    }

    @Override
    public boolean isHoliday(UTCDate date) {
        // The year is taken from the date being tested, and only the first (and only) generated
        // holiday is compared.
        List<Holiday> ld = getHolidaysForYear(date.get(ChronoField.YEAR));
        return ld.size() > 0 && ld.get(0).getDate().equals(date.getDatePart());
    }

    public String getRule() {
        return rule;
    }

    public DayOfWeek getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public HolidayRuleOptions getOptions() {
        return options;
    }
}
