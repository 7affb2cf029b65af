/*
 * Outcomes of comparing the day ranges of two absolute periods.
 */
package com.velralor.calendar.period;

public enum PeriodCodeRelationship {
    Equal, ImmediatelyBefore, Before, ImmediatelyAfter, After, Overlaps, Contains, ContainedIn
}
