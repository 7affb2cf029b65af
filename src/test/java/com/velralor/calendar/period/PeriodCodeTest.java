package com.velralor.calendar.period;

import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.expiry.FinancialExpiryCalendar;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class PeriodCodeTest {

    // Tuesday 5 March 2024, spot two business days later.
    private static final CurveDate ONDATE = new CurveDate(new FinancialExpiryCalendar("TEST",
            new BusinessCalendar(), new BusinessCalendar(), new BusinessCalendar(), 2), UTCDate.of(2024, 3, 5));

    /**
     * One code of each period type: the type, the code it prints (the same text, so it parses back
     * to the same code) and, where the code has dates of its own, its start and end.
     */
    @ParameterizedTest
    @CsvSource({
            "2024D0305,              CalendarDay, 2024-03-05,          2024-03-05",
            "2024DA0305,             Day,         2024-03-05,          2024-03-05",
            "2024D0305-H05,          Intraday,    2024-03-05T05:00:00, 2024-03-05T05:59:00",
            "2024D0315-HH27[+01:00], Intraday,    2024-03-15T12:30:00, 2024-03-15T12:59:00",
            "QH-05,                  Intraday,    2024-03-05T22:30:00, 2024-03-05T22:44:00",
            "2020W05,                Week,        2020-01-27,          2020-02-02",
            "2020WKD05,              Weekend,     2020-02-01,          2020-02-02",
            "2021WW09,               Week,        2021-03-01,          2021-03-05",
            "2024M03,                Month,       2024-03-01,          2024-03-31",
            "2024HM(15)03,           FirstHM,     2024-02-01,          2024-02-15",
            "2024Q03,                Quarter,     2024-07-01,          2024-09-30",
            "2024S02,                Season,      2024-10-01,          2025-03-31",
            "2024HY02,               Year,        2024-07-01,          2024-12-31",
            "2020USW,                Season,      2020-01-01,          2020-02-29",
            "2024Y,                  Year,        2024-01-01,          2024-12-31",
            "2007YMAR,               Year,        2007-03-01,          2008-02-29",
            "2024EOQ01,              Quarter,     2024-03-31,          2024-03-31",
            "2024GQ01,               Quarter,     2024-01-01T05:00:00, 2024-04-01T03:59:00",
            "GSAT,                   Short,       2024-03-09T05:00:00, 2024-03-10T04:59:00",
            "BOM,                    Balance,     2024-03-05,          2024-03-31",
            "3M,                     Financial,   2024-06-05,          2024-06-05",
            "2024M01-2024M02,        Spread,      2024-01-01,          2024-02-29",
            "M-01,                   Month,       ,",
            "YDEC01,                 Year,        ,",
            "'''Cal-25''',           Custom,      ,",
    })
    void codeGivesItsPeriod(String code, PeriodCodeType type, String start, String end) {
        PeriodCode pc = PeriodCodeFactory.getPeriodCode(code);
        assertEquals(type, pc.getType());
        assertEquals(code, pc.getCode());
        if (start != null) {
            assertEquals(start, ONDATE.getStart(pc).toString());
            assertEquals(end, ONDATE.getEnd(pc).toString());
        }
    }

    /**
     * An intraday code with an offset steps to the next slot of its own day, keeping the offset.
     */
    @ParameterizedTest
    @CsvSource({
            "2024D0315-H05[+01],  2024D0315-H06[+01]",
            "2024D0315-HH27[+01], 2024D0315-HH28[+01]",
            "2024D0315-QH38[+01], 2024D0315-QH39[+01]",
    })
    void intradayCodeStepsToTheNextSlot(String code, String next) {
        assertEquals(next, ((AbsolutePeriodCode) PeriodCodeFactory.getPeriodCode(code)).next().getCode());
    }

    /**
     * Stray text after a code is a syntax error; a spread of an absolute and a relative leg parses
     * but is refused when the code is built.
     */
    @ParameterizedTest
    @ValueSource(strings = {"M01X", "2024D0305-M01"})
    void invalidCodeIsKeptAsInvalid(String code) {
        PeriodCode pc = PeriodCodeFactory.getPeriodCode(code);
        assertFalse(pc.isValid());
        assertEquals(PeriodCodeType.Invalid, pc.getType());
        assertEquals(code, pc.getCode());
    }
}
