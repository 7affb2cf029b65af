/*
 * Holiday calendar that excludes Saturdays and Sundays through two Every rules, while includes
 * answers from the weekday alone, so rules added later do not change what it includes.
 */
package com.velralor.calendar;

import com.velralor.calendar.holiday.Every;

import java.time.DayOfWeek;

public class BusinessCalendar extends HolidayCalendar {

    /**
     * Constructs a business calendar, named as BUSINESS.
     */
    public BusinessCalendar() {
        this("BUSINESS");
    }

    /**
     * Constructs a named business calendar. This calendar excludes weekends.
     */
    public BusinessCalendar(String name) {
        super(name);
        _id = "BUSINESS";
        _name = "Standard Business Calendar";
        addRule(new Every(DayOfWeek.SATURDAY));
        addRule(new Every(DayOfWeek.SUNDAY));
    }

    @Override
    public boolean includes(UTCDate date) {
        return (date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances compare equal, whatever their names or added rules.
        return (obj instanceof BusinessCalendar);
    }

}
