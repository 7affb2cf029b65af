/*
 * Categories of period code, whose declaration order is used as a sort key when comparing codes.
 */
package com.velralor.calendar.period;

public enum PeriodCodeType {
    Invalid, Intraday, Short, Balance, Day, CalendarDay, Weekend, Week,FirstHM,SecondHM, Month, Quarter, Season, Year, Financial, Spread,Custom, ALL
}
