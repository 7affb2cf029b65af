/*
 * Keeps a static registry of calendars keyed by upper-cased code, seeded in a static block with
 * standard daily, weekly, monthly, yearly, intraday, business and offset-daily calendars. Lookups
 * hand back newInstance() of the stored calendar, and additions overwrite any calendar with the
 * same upper-cased code. A shared Gson instance with custom adaptors turns JSON into calendars and
 * calendars into JSON trees.
 */
package com.velralor.calendar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.velralor.calendar.adaptor.CalendarAdaptor;
import com.velralor.calendar.adaptor.HolidayRuleAdaptor;
import com.velralor.calendar.adaptor.InstantAdaptor;
import com.velralor.calendar.adaptor.LocalDateAdaptor;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFactory {

    /**
     * Process-wide setting read through the getter; reset restores this starting value.
     */
    private static long minimumIntervalDuration = 90000L;
    private static final Map<String, Calendar> calendars;
    private static final Gson gson;

    static {
        calendars = new HashMap<>();
        gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(LocalDate.class, new LocalDateAdaptor()).registerTypeAdapter(Instant.class, new InstantAdaptor()).registerTypeAdapter(Calendar.class, new CalendarAdaptor()).registerTypeAdapter(HolidayRule.class, new HolidayRuleAdaptor()).create();
        calendars.put("SPARSE", new SparseCalendar());
        calendars.put("MONTHLY", new MonthlyCalendar());
        // The yearly entry reuses the monthly calendar type with 12 as its extra argument.
        calendars.put("YEARLY", new MonthlyCalendar("YEARLY", "Yearly Calendar", 12));
        calendars.put("WEEKLY", new WeeklyCalendar());
        calendars.put("DAILY", new DailyCalendar());
        calendars.put("GASDAY", new OffsetDailyCalendar("GASDAY", "Standard GasDay Calendar", "Europe/Berlin", 6));
        calendars.put("BUSINESS", new BusinessCalendar("Standard Business Calendar"));
        calendars.put("HOURLY", new IntradayCalendar("HOURLY", "Hourly Calendar", 60*60*1000L));
        calendars.put("HALFHOURLY", new IntradayCalendar("HALFHOURLY", "Half-Hourly Calendar", 30*60*1000L));
        calendars.put("QUARTERHOURLY", new IntradayCalendar("QUARTERHOURLY", "Quarter-Hourly Calendar", 15*60*1000L));
    }

    public static void reset() {
        minimumIntervalDuration = 90000L;
    }

    public static Calendar getCalendarFromCode(String code) {
        // A null code throws NullPointerException from toUpperCase; an unknown code returns null.
        Calendar cal = calendars.get(code.toUpperCase());
        if (cal != null) {
            return cal.newInstance();
        } else {
            return cal;
        }
    }

    public static List<Calendar> getCalendars() {
        // Changing the returned list leaves the registry untouched, though the calendar objects
        // themselves are shared.
        return new ArrayList<>(calendars.values());
    }

    public static void add(Calendar cal) {
        calendars.put(cal.getCode().toUpperCase(), cal);
    }

    public static void addFromJSON(String json) {
        // The adaptor registered for Calendar picks the concrete type; the parsed calendar is
        // registered under its upper-cased code, replacing any earlier one.
        Calendar cal = gson.fromJson(json, Calendar.class);
        calendars.put(cal.getCode().toUpperCase(), cal);
    }

    public static JsonElement serialize(Calendar calendar) {
        return gson.toJsonTree(calendar);
    }

    public static long getMinimumIntervalDuration() {
        return minimumIntervalDuration;
    }

    public static void setMinimumIntervalDuration(long minimumIntervalDuration) { CalendarFactory.minimumIntervalDuration = minimumIntervalDuration; }
}
