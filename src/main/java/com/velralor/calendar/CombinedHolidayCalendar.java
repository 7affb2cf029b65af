/*
 * Merges the rules of several holiday calendars into one private HolidayCalendar, hcal, and
 * delegates its date queries to it. with() records each source calendar's code and copies over
 * only rules not equal to one already in hcal, so overlapping sources leave one copy of each rule.
 * Rules added directly go to both hcal and the inherited rule list.
 */
package com.velralor.calendar;

import com.velralor.calendar.holiday.Holiday;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CombinedHolidayCalendar extends HolidayCalendar {

    private List<String> calendars = new ArrayList<>();
    /**
     * Marked transient, so serializers that honour the modifier skip the merged rules; the source
     * codes in calendars are kept.
     */
    private transient HolidayCalendar hcal = new HolidayCalendar();

    public CombinedHolidayCalendar() {
        _type = "CombinedHolidayCalendar";
        _id = null;
        _name = null;
    }

    public CombinedHolidayCalendar(String code) {
        this();
        _id = code;
    }

    public CombinedHolidayCalendar(String code, String name) {
        this();
        _id = code;
        _name = name;
    }

    public List<String> getCalendars() {
        return calendars;
    }

    public CombinedHolidayCalendar with(HolidayCalendar calendar) {
        // The code is appended even when every rule of the source is a duplicate, so the same code
        // can appear twice.
        calendars.add(calendar.getCode());
        for (HolidayRule hr : calendar.getRules()) {
            boolean exists = false;
            for (HolidayRule hre : hcal.getRules()) {
                // Duplicates are found with HolidayRule.equals against every rule already merged.
                if (hr.equals(hre)) {
                    exists = true;
                }
            }
            if (!exists) {
                hcal.addRule(hr);
            }
        }
        return this;
    }

    /**
     * Returns hcal's merged list rather than the inherited rules, which getSuperRules exposes.
     */
    public List<HolidayRule> getRules() {
        return hcal.getRules();
    }

    public List<HolidayRule> getSuperRules() {
        return super.getRules();
    }

    @Override
    public void addRule(String definition) {
        hcal.addRule(definition);
        // Direct additions reach hcal for queries and the inherited list that getSuperRules
        // returns.
        super.addRule(definition);
    }

    @Override
    public HolidayCalendar addRule(HolidayRule rule) {
        hcal.addRule(rule);
        super.addRule(rule);
        return this;
    }

    @Override
    public UTCDate align(UTCDate date) {
        return hcal.align(date);
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate start, UTCDate end) {
        return hcal.getIntervals(start, end);
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate start, int count) {
        return hcal.getIntervals(start, count);
    }

    @Override
    public UTCDate nextInterval(UTCDate date) {
        return hcal.nextInterval(date);
    }

    @Override
    public UTCDate prevInterval(UTCDate date) {
        return hcal.prevInterval(date);
    }

    @Override
    public UTCDate alignBackwards(UTCDate date) {
        return hcal.alignBackwards(date);
    }

    @Override
    public UTCDate alignForwards(UTCDate date) {
        return hcal.alignForwards(date);
    }

    @Override
    public boolean includes(UTCDate date) {
        return hcal.includes(date);
    }

    @Override
    public Duration getBasis() {
        return hcal.getBasis();
    }

    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        return hcal.getHolidaysForYear(year);
    }

    @Override
    public boolean isHoliday(UTCDate date) {
        return hcal.isHoliday(date);
    }

}
