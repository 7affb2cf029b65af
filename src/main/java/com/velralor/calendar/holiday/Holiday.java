package com.velralor.calendar.holiday;

import java.time.LocalDate;
import java.util.Objects;

/**
 * A single holiday produced by a holiday rule: the date it falls on and its name.
 */
public class Holiday {

    private LocalDate date;
    private String name;

    public LocalDate getDate() {
        return date;
    }

    public Holiday setDate(LocalDate date) {
        this.date = date;
        return this;
    }

    public String getName() {
        return name;
    }

    public Holiday setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Holidays are equal when they fall on the same date, whatever their names, so that
     * HolidayCalendar keeps one holiday per date.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Holiday)) {
            return false;
        }
        return Objects.equals(date, ((Holiday) obj).date);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(date);
    }

    @Override
    public String toString() {
        return date + " " + name;
    }
}
