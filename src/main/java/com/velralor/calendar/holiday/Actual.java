package com.velralor.calendar.holiday;

import com.velralor.calendar.UTCDate;

import java.time.LocalDate;
import java.time.Month;
import java.time.MonthDay;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;

/**
 * A holiday that occurs on a given day and month (or range of days) each year.
 * 
 */
public class Actual extends BaseHolidayRule {
    
    private int month;
    private int dom;
    private int tomonth;
    private int todom;

    /**
     * Construct an actual holiday rule with the given config
     */
    public Actual(String name, int dom, int month) {
        this.name = name;
        this.dom = dom;
        this.month = month;
        this.todom = dom;
        this.tomonth = month;
    }
    
    /**
     * Construct an actual holiday rule with the given config
     */
    public Actual(String name, int dom, int month, int todom, int tomonth) {
        this.name = name;
        this.dom = dom;
        this.month = month;
        this.todom = todom;
        this.tomonth = tomonth;
        // 2020 is a leap year, so a range starting or ending on 29 February passes this check. The
        // range must not run across the year end: 30/12 to 2/1 is rejected.
        LocalDate start = LocalDate.of(2020, month, dom);
        LocalDate end = LocalDate.of(2020, tomonth, todom);
        if (start.isAfter(end)) {
            throw new RuntimeException("From date: "+dom+"/"+month+" cannot be after To date: "+todom+"/"+tomonth);
        }
    }
    


    @Override
    public List<Holiday> getHolidaysForYear(int year) {
        List<Holiday> hols = new ArrayList<Holiday>();
        LocalDate start = LocalDate.of(year, month, 1).plusDays(dom - 1);
        // A zero end day or end month falls back to the start values, giving a single day. In a
        // non-leap year, a 29 February start moves to 1 March and a 29 February end to 28 February.
        LocalDate end = MonthDay.of(tomonth == 0?month:tomonth, todom == 0?dom:todom).atYear(year);
        // Each day in the range is shifted on its own, and a day is dropped when the options
        // return null.
        for (LocalDate d=start; !d.isAfter(end); d=d.plusDays(1)) {
            LocalDate date = options.applyTo(d);
            if (date != null) {
                hols.add(new Holiday().setDate(date).setName(this.name));
            }
        }
        return hols;
    }
    
    /**
     * Check if the current holiday rule considers the supplied date as a holiday
     */
    @Override
    public boolean isHoliday(UTCDate date) {
        List<Holiday> ld = getHolidaysForYear(date.get(ChronoField.YEAR));
        boolean hol = holidayListContains(ld, date);
        // A shift can pull next year's date back into this year. For example, 1 January 2022 falls
        // on a Saturday, and a Saturday shift of -1 moves it to 31 December 2021.
        if (!hol) {
            ld = getHolidaysForYear(date.get(ChronoField.YEAR)+1); // Check to see if an adjusted holiday replaces this date
            hol = holidayListContains(ld, date);
        }
        return hol;
    }
    
    private boolean holidayListContains(List<Holiday> hols, UTCDate date) {
        for (Holiday h : hols) {
            // Only the date part is compared, so the time of day in the supplied date is ignored.
            if (h.getDate().equals(date.getDatePart())) {
                return true;
            }
        }
        return false;
    }

    public int getDayOfMonth() {
        return dom;
    }
    
    public String getMonth() {
        return Month.of(month).toString();
    }


    /**
     * Set the holiday rule options for the current rule.
     */
    @Override
    public Actual withOptions(HolidayRuleOptions options) {
        this.options = options;
        return this;
    }

}
