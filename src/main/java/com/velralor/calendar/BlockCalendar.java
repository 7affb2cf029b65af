/*
 * Builds an intraday calendar that keeps only one inclusive band of hours each day, taking its
 * period from the observed calendar and defaulting the day calendar to daily.
 */
package com.velralor.calendar;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class BlockCalendar extends IntradayCalendar {

    public BlockCalendar(Calendar dayCalendar, IntradayCalendar observedCalendar, int start, int end) {
        super(observedCalendar.getPeriod());
        if (dayCalendar == null) {
            dayCalendar = new DailyCalendar();
        }
        setDayCalendar(dayCalendar);
        
        if (start > end) {
            throw new RuntimeException("Start hour must be before end hour");
        }
        
        List<Integer> without = new ArrayList<>();
        for (int i=0; i<24; i++) {
            // Bounds are inclusive: start 8, end 17 keeps hours 8 through 17 and excludes 0-7 and
            // 18-23.
            if (i < start || i > end) {
                without.add(i);
            }
        }

        withoutHours(without.stream().mapToInt(Integer::intValue).toArray());
    }

    @Override
    public BlockCalendar setTimezone(ZoneId timezone) {
        super.setTimezone(timezone);
        return this;
    }

}
