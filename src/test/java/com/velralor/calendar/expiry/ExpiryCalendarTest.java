/*
 * Works out expiries by handing a period code to a CurveDate dated 10 January 2024. That CurveDate
 * uses an ExpiryCalendar built from text rules over a BusinessCalendar. Each assertion follows the
 * rule moves from the start of the period. Text the rule parser does not know is expected to throw
 * when the rule is added.
 */
package com.velralor.calendar.expiry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.PeriodCodeFactory;
import org.junit.jupiter.api.Test;

import java.time.Duration;

class ExpiryCalendarTest {

    /**
     * The period code is parsed by PeriodCodeFactory, and the expiry comes back as text so it can
     * be compared with a date string.
     */
    private static String expiry(ExpiryCalendar calendar, String period) {
        return new CurveDate(calendar, UTCDate.of(2024, 1, 10)).getExpiry(PeriodCodeFactory.getPeriodCode(period)).toString();
    }

    /**
     * Rules are added in the order given, and each test builds its own calendar.
     */
    private static ExpiryCalendar calendar(String... rules) {
        ExpiryCalendar calendar = new ExpiryCalendar("TEST", new BusinessCalendar("BUSINESS"));
        for (String rule : rules) calendar.addRule(rule);
        return calendar;
    }

    @Test
    void lastBusinessDayBeforeThePeriod() {
        // 1 September 2024 is a Sunday
        assertEquals("2024-08-30", expiry(calendar("go back 1 day using calendar"), "2024M09"));
    }

    @Test
    void periodMovesAndRulesPerPeriodType() {
        ExpiryCalendar calendar = calendar("go back 1 day using calendar",
                "go to penultimate thursday of previous month using calendar for months");
        // The February 2024 Thursdays are the 1st, 8th, 15th, 22nd and 29th, so the penultimate
        // one is the 22nd.
        assertEquals("2024-02-22", expiry(calendar, "2024M03"));
        // The month rule does not apply to a quarter. Going back one business day from Monday 1
        // July passes the weekend and lands on Friday 28 June.
        assertEquals("2024-06-28", expiry(calendar, "2024Q03"));
    }

    @Test
    void exceptionGuardsTheMovesAfterIt() {
        ExpiryCalendar calendar = calendar("go back 1 day using calendar if non-business day 1 day after go back 1 day using calendar");
        // From Friday 1 March, going back one day gives Thursday 29 February. The day after it is
        // a business day, so the guarded move does not run.
        assertEquals("2024-02-29", expiry(calendar, "2024M03"));
        // Friday 31 May is followed by a weekend day
        assertEquals("2024-05-30", expiry(calendar, "2024M06"));
    }

    @Test
    void endOfQuarter() {
        // The end of the second quarter is 30 June, even though that is a Sunday, since this rule
        // uses no calendar.
        assertEquals("2024-06-30", expiry(calendar("go to end of quarter"), "2024Q02"));
    }

    @Test
    void holidayWindowEndingOnAWeekend() {
        // From Thursday 29 February the two days after end on Saturday; no business day in them is a holiday
        ExpiryCalendar calendar = calendar("go back 1 day using calendar if holiday within 2 days after go back 1 day using calendar");
        assertEquals("2024-02-29", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> expiry(calendar, "2024M03")));
    }

    @Test
    void unknownWordsAreRejected() {
        // "fortnight" is not a unit the rules accept, so building the calendar throws.
        assertThrows(RuntimeException.class, () -> calendar("go back 1 fortnight"));
    }
}
