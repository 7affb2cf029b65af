/*
 * Source of holidays: lists those in a given year and tests single dates.
 */
package com.velralor.calendar;

import com.velralor.calendar.holiday.Holiday;

import java.util.List;

public interface HolidayRule {

    public String getName();

    public String getCode();

    public List<Holiday> getHolidaysForYear(int year);

    public boolean isHoliday(UTCDate date);

}
