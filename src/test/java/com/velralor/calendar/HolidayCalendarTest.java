/*
 * Builds calendars from CalendarFactory codes and from HolidayCalendar text rules, and checks the
 * dates they give through nextInterval, getIntervals, includes and isHoliday. The uk helper makes
 * a fresh calendar for each test. jsonRoundTrip registers a serialized copy with the factory and
 * reads it back by code. Rules that fail to parse are expected to throw RuntimeException and add
 * nothing to the rule list.
 */
package com.velralor.calendar;

import com.velralor.calendar.holiday.Holiday;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class HolidayCalendarTest {

    private static List<String> dates(List<UTCDate> list) {
        return list.stream().map(UTCDate::toString).collect(Collectors.toList());
    }

    /**
     * Six rules: New Year with its weekend shifts, Christmas with none, Easter Monday, a last
     * Monday in May, and the two weekend days as repeating rules.
     */
    private static HolidayCalendar uk() {
        HolidayCalendar cal = new HolidayCalendar("UKTEST", "Test holidays");
        cal.addRule("'New Year' 1 January shiftOnSaturday=2 shiftOnSunday=1");
        cal.addRule("'Christmas Day' 25 December");
        cal.addRule("Easter Monday");
        cal.addRule("'Spring Bank Holiday' last Monday in May");
        cal.addRule("every Saturday");
        cal.addRule("every Sunday");
        return cal;
    }

    @Test
    void factoryCalendars() {
        // Codes resolve in any case here, as "business" and "MONTHLY" show. From Friday 24 May
        // 2024 the next business date is Monday 27 May, and Saturday 25 May is not included.
        Calendar business = CalendarFactory.getCalendarFromCode("business");
        assertEquals("2024-05-27", business.nextInterval(UTCDate.of(2024, 5, 24)).toString());
        assertFalse(business.includes(UTCDate.of(2024, 5, 25)));
        Calendar monthly = CalendarFactory.getCalendarFromCode("MONTHLY");
        assertEquals(List.of("2024-01-01", "2024-02-01", "2024-03-01"),
                dates(monthly.getIntervals(UTCDate.of(2024, 1, 1), UTCDate.of(2024, 3, 1))));
        // A sparse calendar holds only the dates given to ensureIndex, in whatever order they
        // arrive, and getIntervals returns them sorted within the range.
        Calendar sparse = CalendarFactory.getCalendarFromCode("SPARSE");
        sparse.ensureIndex(UTCDate.of(2024, 3, 1));
        sparse.ensureIndex(UTCDate.of(2024, 1, 1));
        assertEquals(List.of("2024-01-01", "2024-03-01"),
                dates(sparse.getIntervals(UTCDate.of(2023, 1, 1), UTCDate.of(2025, 1, 1))));
    }

    @Test
    void holidayRules() {
        HolidayCalendar cal = uk();
        // Holidays named with a leading "Every " come from the weekend rules and are dropped,
        // leaving the dated ones.
        List<Holiday> hols = cal.getHolidaysForYear(2022).stream()
                .filter(h -> !h.getName().startsWith("Every ")).collect(Collectors.toList());
        // New Year 2022 falls on a Saturday, and shiftOnSaturday=2 moves it to Monday 3 January.
        // Easter Monday is 18 April. The last Monday in May is the 30th. Christmas stays on Sunday
        // 25 December, because its rule has no shift.
        assertEquals(List.of(LocalDate.of(2022, 1, 3), LocalDate.of(2022, 4, 18), LocalDate.of(2022, 5, 30),
                        LocalDate.of(2022, 12, 25)),
                hols.stream().map(Holiday::getDate).collect(Collectors.toList()));
        // Index 2 holding the May holiday shows the list is in date order.
        assertEquals("Spring Bank Holiday", hols.get(2).getName());
        // Good Friday is not a rule; the weekend and Easter Monday are skipped
        assertEquals(List.of("2022-04-14", "2022-04-15", "2022-04-19"),
                dates(cal.getIntervals(UTCDate.of(2022, 4, 14), UTCDate.of(2022, 4, 19))));
        // From Friday 31 December 2021, 1 and 2 January are weekend days and 3 January is the
        // shifted New Year, so the next date is 4 January.
        assertEquals("2022-01-04", cal.nextInterval(UTCDate.of(2021, 12, 31)).toString());
    }

    @Test
    void jsonRoundTrip() {
        HolidayCalendar cal = uk();
        // The Fridays of October 2022 are the 7th, 14th, 21st and 28th, so second to last is 21
        // October, as isHoliday confirms below.
        cal.addRule("'Harvest' second to last Friday of October");
        CalendarFactory.addFromJSON(CalendarFactory.serialize(cal).toString());
        HolidayCalendar back = (HolidayCalendar) CalendarFactory.getCalendarFromCode("uktest");
        // Six rules from uk plus Harvest make seven.
        assertEquals(7, back.getRules().size());
        // Rules come back in the order they were added.
        assertEquals("Easter Monday", back.getRules().get(2).getCode());
        assertTrue(back.isHoliday(UTCDate.of(2022, 10, 21)));
        // The range spans both year ends, so shifted New Year dates on each side are compared as
        // well.
        assertEquals(dates(cal.getIntervals(UTCDate.of(2021, 12, 20), UTCDate.of(2023, 1, 10))),
                dates(back.getIntervals(UTCDate.of(2021, 12, 20), UTCDate.of(2023, 1, 10))));
    }

    @Test
    void rejectedRules() {
        HolidayCalendar cal = new HolidayCalendar("BAD");
        RuntimeException e = assertThrows(RuntimeException.class, () -> cal.addRule("'Holidays' 26 December to 24 December"));
        assertEquals("From date: 26/12 cannot be after To date: 24/12", e.getMessage());
        assertThrows(RuntimeException.class, () -> cal.addRule("last Funday in May"));
        // The rejected rules leave no trace in the rule list.
        assertTrue(cal.getRules().isEmpty());
    }

    @Test
    void leapDayRuleInACommonYear() {
        HolidayCalendar cal = new HolidayCalendar("LEAP");
        cal.addRule("'Leap Day' 29 February");
        // 2023 has no 29 February, so the rule yields no holiday in that year rather than a
        // shifted date.
        assertTrue(cal.getHolidaysForYear(2023).isEmpty());
        assertTrue(cal.isHoliday(UTCDate.of(2024, 2, 29)));
        // With no weekend rules in this calendar, the day after Tuesday 28 February 2023 is simply
        // 1 March.
        assertEquals("2023-03-01", cal.nextInterval(UTCDate.of(2023, 2, 28)).toString());
    }

    @Test
    void offsetDailyPointsBeforeTheUtcDay() {
        // Midnight in Berlin is 23:00 UTC on the day before
        OffsetDailyCalendar cal = new OffsetDailyCalendar("Europe/Berlin", 0, 0);
        // The ten-second limit fails the test if getIntervals does not return.
        List<UTCDate> points = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> cal.getIntervals(UTCDate.of(2024, 1, 1), UTCDate.of(2024, 1, 3)));
        // One point for each UTC day from 1 to 3 January, and each sits at 23:00 on the day
        // before.
        assertEquals(List.of("2023-12-31T23:00:00", "2024-01-01T23:00:00", "2024-01-02T23:00:00"), dates(points));
        // Stepping on from the first point moves exactly one day.
        assertEquals("2024-01-01T23:00:00", cal.nextInterval(points.get(0)).toString());
    }
}
