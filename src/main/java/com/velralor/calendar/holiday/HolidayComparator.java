package com.velralor.calendar.holiday;

import java.util.Comparator;

/**
 * Orders holidays by date, earliest first.
 */
public class HolidayComparator implements Comparator<Holiday> {

    @Override
    public int compare(Holiday h1, Holiday h2) {
        return h1.getDate().compareTo(h2.getDate());
    }
}
