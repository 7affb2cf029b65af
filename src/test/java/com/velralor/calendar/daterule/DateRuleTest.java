/*
 * Runs DateHelper.parse against a fixed base date for rule text and for a period code.
 */
package com.velralor.calendar.daterule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import org.junit.jupiter.api.Test;

class DateRuleTest {

    @Test
    void relativeShiftThenAbsoluteDay() {
        assertEquals(UTCDate.of(2024, 2, 5), DateHelper.parse("T+1M d5", UTCDate.of(2024, 1, 20)));
        // T-1y gives 2023 and M2 gives February, and d31 lands on the month's last day, the 28th.
        assertEquals(UTCDate.of(2023, 2, 28), DateHelper.parse("T-1y M2 d31", UTCDate.of(2024, 1, 20)));
    }

    @Test
    void periodCodeIsNotADateRule() {
        assertEquals(UTCDate.of(2024, 3, 1), DateHelper.parse("2024M03", UTCDate.of(2024, 1, 20)));
    }
}
