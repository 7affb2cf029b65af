package com.velralor.calendar;

/**
 * Both ends are inclusive. The order and nulls of from and to are not checked.
 */
public class UTCDateRange {

    private UTCDate from;
    private UTCDate to;

    public UTCDateRange(UTCDate from, UTCDate to) {
        this.from = from;
        this.to = to;
    }

    public UTCDate getFrom() {
        return this.from;
    }

    public UTCDate getTo() {
        return this.to;
    }

    /**
     * Does the passed in date fall inside this range
     * @param date the date to test
     * @return yes or no
     */
    public boolean isWithin(UTCDate date) {
        return ((date.isAfter(this.from) || date.equals(this.from)) && (date.isBefore(this.to) || date.equals(this.to)));
    }

    /**
     * Does this range overlap another UTCDateRange
     * @param other the other UTCDateRange
     * @return yes or no
     */
    public boolean overlaps(UTCDateRange other) {
        // Ranges that only touch, where one ends exactly where the other starts, do not count as
        // overlapping. Matching starts or matching ends always do.
        return (this.from.equals(other.from) || this.to.equals(other.to))
                || (this.from.isAfter(other.from) && this.from.isBefore(other.to))
                || (other.from.isAfter(this.from) && other.from.isBefore(this.to))
                || (this.from.isBefore(other.from) && (this.to.isAfter(other.from) || this.to.isAfter(other.to)))
                || (this.to.isAfter(other.to) && (this.from.isBefore(other.from) || this.from.isBefore(other.to)));
    }

}
