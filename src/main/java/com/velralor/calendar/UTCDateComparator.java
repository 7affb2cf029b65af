/*
 * Delegates to UTCDate.compareTo, so sorting with it gives the same order as the dates' own
 * natural ordering.
 */
package com.velralor.calendar;

import java.util.Comparator;

/**
 * Orders dates ascending, earliest first.
 */
public class UTCDateComparator implements Comparator<UTCDate> {

    @Override
    public int compare(UTCDate d1, UTCDate d2) {
        return d1.compareTo(d2);
    }
}
