/*
 * Block calendar pairing a day calendar with a 3,600,000 ms intraday calendar, bounded by start
 * and end; setTimezone returns this subtype.
 */
package com.velralor.calendar;

import java.time.ZoneId;

public class HourBlockCalendar extends BlockCalendar implements Calendar {

    public HourBlockCalendar(Calendar dayCalendar, int start, int end) {
        super(dayCalendar, new IntradayCalendar(3600000L), start, end);
    }

    @Override
    public HourBlockCalendar setTimezone(ZoneId timezone) {
        super.setTimezone(timezone);
        return this;
    }

}
