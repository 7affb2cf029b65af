/*
 * A daily calendar that leaves out every day matched by any of its holiday rules. Because it also
 * implements HolidayRule, one instance can be added as a rule of another. Rules are added either
 * as grammar strings or as rule objects. The interval, navigation and alignment methods take the
 * parent DailyCalendar's answer and then filter or step past days for which isHoliday is true.
 * With no rules it reports itself as continuous, and equality is identity.
 */
package com.velralor.calendar;

import com.velralor.calendar.holiday.Holiday;
import com.velralor.calendar.holiday.HolidayComparator;
import com.velralor.calendar.holiday.HolidayRuleGrammar;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class HolidayCalendar extends DailyCalendar implements HolidayRule, Calendar {

    private final String rule = "HolidayCalendar";
    /**
     * Rules are checked in insertion order; getRules hands out this same list, so changes made
     * through it alter the calendar.
     */
    private final List<HolidayRule> rules = new ArrayList<>();

    public HolidayCalendar() {
        this._type = "HolidayCalendar";
        this._id = null;
        this._name = null;
    }

    public HolidayCalendar(String code) {
        this();
        this._id = code;
    }

    public HolidayCalendar(String code, String name) {
        this();
        this._id = code;
        this._name = name;
    }

    @Override
    public boolean isContinuous() {
        return rules.isEmpty();
    }

    /**
     * Grammar parse errors propagate to the caller.
     */
    public void addRule(String rule) {
        HolidayRule hr = new HolidayRuleGrammar().parse(rule);
        this.addRule(hr);
    }

    public HolidayCalendar addRule(HolidayRule rule) {
        rules.add(rule);
        return this;
    }

    @Override
    public String getCode() {
        return this._id;
    }

    @Override
    public List<UTCDate> getIntervals(UTCDate from, UTCDate to) {
        return super.getIntervals(from, to).stream().filter(d -> !isHoliday(d)).collect(Collectors.toList());
    }

    /**
     * Collects |number|+1 non-holiday days, stepping one whole day at a time and counting from
     * itself when it is not a holiday. For example, number 2 from 24 Dec with 25 Dec as a holiday
     * gives 24, 26 and 27 Dec. Backward results are sorted ascending. With number 0 and a holiday
     * as the start, the next non-holiday day is returned.
     */
    @Override
    public List<UTCDate> getIntervals(UTCDate from, int number) {
        List<UTCDate> dates = new ArrayList<>();
        if (from == null) {
            return dates;
        }
        if (number < 0) {
            if (!isHoliday(from)) {
                dates.add(from);
            }
            while (dates.size() <= -number) {
                from = from.minus(1, ChronoUnit.DAYS);
                if (!isHoliday(from)) {
                    dates.add(from);
                }
            }
        } else {
            if (!isHoliday(from)) {
                dates.add(from);
            }
            while (dates.size() <= number) {
                from = from.plus(1, ChronoUnit.DAYS);
                if (!isHoliday(from)) {
                    dates.add(from);
                }
            }
        }
        return dates.stream().sorted().collect(Collectors.toList());
    }

    @Override
    public UTCDate nextInterval(UTCDate from) {
        if (from == null) {
            return null;
        }
        from = super.nextInterval(from);
        while (isHoliday(from)) {
            from = super.nextInterval(from);
        }
        return from;
    }

    @Override
    public UTCDate prevInterval(UTCDate from) {
        if (from == null) {
            return null;
        }
        from = super.prevInterval(from);
        while (isHoliday(from)) {
            from = super.prevInterval(from);
        }
        return from;
    }

    /**
     * Merges every rule's holidays for the year and sorts them with HolidayComparator. Duplicates
     * are then found with Holiday.equals: a later duplicate replaces the kept one in place unless
     * its name starts with "Every ", so such generic entries never override another entry.
     */
    @Override
    public List<Holiday> getHolidaysForYear(final int year) {
        List<Holiday> dates = new ArrayList<>();
        rules.forEach(hr -> {
            dates.addAll(hr.getHolidaysForYear(year));
        });
        List<Holiday> holidays = dates.stream().sorted(new HolidayComparator()).collect(Collectors.toList());
        List<Holiday> results = new ArrayList<>();
        holidays.forEach(h -> {
            int existing = results.indexOf(h);
            if (existing == -1) {
                results.add(h);
            } else if (!h.getName().startsWith("Every ")) {
                results.set(existing, h);
            }
        });
        return results;
    }


    @Override
    public boolean includes(UTCDate date) {
        return !isHoliday(new UTCDate(date));
    }

    @Override
    public boolean isHoliday(UTCDate date) {
        // A single matching rule is enough, and with no rules no day is a holiday.
        for (HolidayRule hr : rules) {
            if (hr.isHoliday(date)) {
                return true;
            }
        }
        return rules.stream().anyMatch(hr -> hr.isHoliday(date));
    }

    @Override
    public UTCDate alignBackwards(UTCDate date) {
        UTCDate result = super.alignBackwards(date);
        while (isHoliday(result)) {
            result = result.minus(1, ChronoUnit.DAYS);
        }
        return result;
    }

    @Override
    public UTCDate alignForwards(UTCDate date) {
        UTCDate result = super.alignForwards(date);
        if (isHoliday(result)) {
            result = nextInterval(result);
        }
        return result;
    }

    public List<HolidayRule> getRules() {
        return rules;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }
}
