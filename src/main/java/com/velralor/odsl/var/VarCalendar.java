/*
 * Wraps a calendar library Calendar as a script variable and exposes annotated properties and
 * methods that scripts use to list, test and step through dates. Most operations check for a
 * missing calendar and return an empty list, FALSE or a default VarDate instead of failing, while
 * addDays falls back to a daily calendar. The id and the calendar code are linked: set_Id pushes
 * the id into the calendar, and setCalendar adopts the calendar's code when no id has been set.
 * getFactoryCalendar builds a fresh wrapper for a built-in calendar name.
 */
package com.velralor.odsl.var;

import com.google.gson.Gson;
import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.Calendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.HolidayCalendar;
import com.velralor.calendar.HolidayRule;
import com.velralor.calendar.IntradayCalendar;
import com.velralor.calendar.MonthlyCalendar;
import com.velralor.calendar.SparseCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.WeeklyCalendar;
import com.velralor.calendar.holiday.Holiday;
import com.velralor.calendar.holiday.HolidayRuleGrammar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.List;

public class VarCalendar extends VersionedVar implements Var {
    /**
     * Script-level id, kept in step with the calendar's code by set_Id and setCalendar.
     */
    private String _id;
    /**
     * Protected so VarCombinedCalendar can reach its combined calendar directly; it stays null
     * until setCalendar receives a non-null calendar.
     */
    protected Calendar calendar;

    public VarCalendar() {
    }

    @Override
    public VarType getType() {
        return VarType.Calendar;
    }

    @Override
    public String getId() {
        return this._id;
    }

    @Override
    public Var set_Id(String id) {
        // The id is stored even when there is no calendar; a calendar set later keeps its own
        // code, because setCalendar only copies that code into a null id.
        this._id = id;
        if (this.calendar != null) {
            this.calendar.setCode(id);
        }

        return this;
    }

    @Override
    public VarReference getReference() {
        // Delegates to the inherited getReference overload with the tag "calendar".
        return this.getReference("calendar");
    }

    /**
     * Does nothing when no calendar is set, because the name lives only on the calendar.
     */
    public VarCalendar setName(String name) {
        if (this.calendar != null) {
            this.calendar.setName(name);
        }

        return this;
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    public VarCalendar setCalendar(Calendar calendar) {
        // A null argument is ignored, so an existing calendar cannot be cleared through this
        // setter.
        if (calendar == null) {
            return this;
        }  else {
            this.calendar = calendar;
            // An id that was set earlier takes precedence over the calendar's code.
            if (this._id == null) {
                this._id = calendar.getCode();
            }

            return this;
        }
    }

    @ODSLProperty(description = "Get the timezone of the Calendar - only supported on Intraday calendars")
    public String getTimezone() {
        // Non-intraday calendars, and a missing calendar, report "UTC".
        if (this.calendar != null && this.calendar instanceof IntradayCalendar) {
            return ((IntradayCalendar)this.calendar).getTimezone().getId();
        } else {
            return "UTC";
        }
    }

    @ODSLProperty(description = "Get the code of the underlying ODSL Calendar")
    public String getCode() {
        // Prefers the calendar's code and falls back to the script id when there is no calendar or
        // the calendar has no code.
        if (this.calendar != null && this.calendar.getCode() != null) {
            return this.calendar.getCode();
        } else {
            return this._id;
        }
    }

    @ODSLProperty(description = "Get the name of the underlying ODSL Calendar")
    public VarScalar getName() {
        // Returns null rather than an empty scalar when there is no name.
        return this.calendar == null || this.calendar.getName() == null ? null : new VarScalar(this.calendar.getName());
    }

    @Override
    public Var _clone() {
        // The clone's own id starts null, so setCalendar gives it the new calendar's code as its
        // id.
        return (new VarCalendar()).setCalendar(this.calendar.newInstance());
    }

    @Override
    public Var applyChanges(Var update) {
        // Replaces this variable wholesale with the update instead of merging fields.
        return update;
    }

    @ODSLMethod(
            description = "Gets a list of dates from this calendar for the supplied date range",
            returns = "List",
            params = {@ODSLParameter(
                    name = "start",
                    type = "Date",
                    description = "The start date for the range of dates"
            ), @ODSLParameter(
                    name = "end",
                    type = "Date",
                    description = "The end date for the range of dates"
            )}
    )
    public VarList getDates(VarDate start, VarDate end) {
        // With no calendar the list is untyped; otherwise it is typed Date.
        if (this.calendar == null) {
            return new VarList();
        } else {
            // The calendar library decides which interval dates fall between start and end and
            // whether the ends are included.
            List<UTCDate> intervals = this.calendar.getIntervals(start.getDate(), end.getDate());
            VarList vl = new VarList(VarType.Date);
            intervals.forEach((d) -> {
                vl.add(new VarDate(d));
            });
            return vl;
        }
    }

    @ODSLMethod(
            description = "Gets number+1 list of dates from the supplied start date",
            returns = "List",
            params = {@ODSLParameter(
                    name = "start",
                    type = "Date",
                    description = "The start date for the range of dates"
            ), @ODSLParameter(
                    name = "number",
                    type = "Date",
                    description = "The number of indexes from the start date to retrieve"
            )}
    )
    public VarList getDatesFrom(VarDate start, int number) {
        if (this.calendar == null) {
            return new VarList();
        } else {
            // Uses the count overload of getIntervals, which decides how many dates come back and
            // where they begin.
            List<UTCDate> intervals = this.calendar.getIntervals(start.getDate(), number);
            VarList vl = new VarList(VarType.Date);
            intervals.forEach((d) -> {
                vl.add(new VarDate(d));
            });
            return vl;
        }
    }

    @ODSLMethod(
            description = "Tests to see if the supplied date aligns with this calendar",
            returns = "Boolean",
            params = {@ODSLParameter(
                    name = "date",
                    type = "Date",
                    description = "The date to check"
            )}
    )
    public VarScalar includes(VarDate date) {
        // With no calendar, no date counts as included.
        return this.calendar != null && this.calendar.includes(date.getDate()) ? VarScalar.TRUE : VarScalar.FALSE;
    }

    @ODSLMethod(
            description = "Gets the next date after the supplied date",
            returns = "Date",
            params = {@ODSLParameter(
                    name = "date",
                    type = "Date",
                    description = "The date to use"
            )}
    )
    public VarDate next(VarDate date) {
        // With no calendar the result is a default-constructed VarDate, not the input date and not
        // null.
        return this.calendar == null ? new VarDate() : new VarDate(this.calendar.nextInterval(date.getDate()));
    }

    @ODSLMethod(
            description = "Gets the previous date before the supplied date",
            returns = "Date",
            params = {@ODSLParameter(
                    name = "date",
                    type = "Date",
                    description = "The date to use"
            )}
    )
    public VarDate previous(VarDate date) {
        return this.calendar == null ? new VarDate() : new VarDate(this.calendar.prevInterval(date.getDate()));
    }

    @ODSLMethod(
            description = "Adds the supplied number of days to the supplied date and returns the new date",
            returns = "Date",
            params = {@ODSLParameter(
                    name = "date",
                    type = "Date",
                    description = "The date to use"
            ), @ODSLParameter(
                    name = "days",
                    type = "Integer",
                    description = "The number of days to add (can also be negative)"
            )}
    )
    public VarDate addDays(VarDate date, int days) {
        // Falls back to a new DailyCalendar so the stepping below still works when no calendar is
        // set.
        Calendar cal = this.calendar;
        if (this.calendar == null) {
            cal = new DailyCalendar();
        }

        // Zero returns the input's clone instead of stepping.
        if (days == 0) {
            date = (VarDate)date._clone();
        } else if (days < 0) {
            // Steps one interval at a time from the previous result; for example, days = -3 calls
            // prevInterval three times.
            for(int i = 0; i < 0 - days; ++i) {
                date = new VarDate(cal.prevInterval(date.getDate()));
            }
        } else {
            for(int i = 0; i < days; ++i) {
                date = new VarDate(cal.nextInterval(date.getDate()));
            }
        }

        return date;
    }

    @ODSLMethod(
            description = "Add a holiday rule if this is a holiday calendar",
            params = {@ODSLParameter(
                    name = "rule",
                    type = "String",
                    description = "The holiday rule"
            )}
    )
    public void addRule(String rule) {
        // Only holiday calendars accept rules; for any other calendar the rule string is ignored
        // and not parsed.
        if (this.calendar instanceof HolidayCalendar) {
            HolidayRule hr = (new HolidayRuleGrammar()).parse(rule);
            ((HolidayCalendar)this.calendar).addRule(hr);
        }
    }

    @ODSLMethod(
            description = "Gets a list of holiday dates for the year specified from this calendar",
            returns = "List",
            params = {@ODSLParameter(
                    name = "year",
                    type = "Scalar",
                    description = "year to get holiday dates"
            )}
    )
    public VarList getHolidaysForYear(VarScalar year) {
        if (this.calendar == null) {
            return new VarList();
        } else {
            // Requires a holiday calendar, because any other non-null calendar fails this cast;
            // the year is read from the scalar as an integer.
            List<Holiday> holidays = ((HolidayCalendar)this.calendar).getHolidaysForYear(year.SCALAR().getIntValue());
            VarList vl = new VarList();
            holidays.forEach((d) -> {
                // Each Holiday is exposed to scripts through a VarObjectWrapper.
                vl.add((new VarObjectWrapper()).setPresent(d));
            });
            return vl;
        }
    }

    @ODSLProperty(
            description = "Get the rules for this Calendar"
    )
    public VarList getRules() {
        // Non-holiday calendars yield an empty list; each rule appears as its code string.
        VarList vl = new VarList();
        if (this.calendar instanceof HolidayCalendar) {
            ((HolidayCalendar)this.calendar).getRules().forEach((d) -> {
                vl.add(new VarScalar(d.getCode()));
            });
        }

        return vl;
    }

    public String toString() {
        // Serialises the wrapper's non-transient fields, including the nested calendar, with a
        // default Gson.
        return (new Gson()).toJson(this);
    }

    public static VarCalendar getFactoryCalendar(OpenDSLContext context, String id) {
        // Ids are matched exactly, including case, and an unknown id returns null; each call
        // builds a new calendar and wrapper, so callers can change the result without affecting
        // later calls.
        switch(id) {
            case "HOLIDAY":
                return (new VarCalendar()).setCalendar(new HolidayCalendar(null));
            case "SPARSE":
                return (new VarCalendar()).setCalendar(new SparseCalendar());
            case "MONTHLY":
                return (new VarCalendar()).setCalendar(new MonthlyCalendar());
            case "YEARLY":
                return (new VarCalendar()).setCalendar(new MonthlyCalendar("YEARLY", "Yearly Calendar", 12));
            case "WEEKLY":
                return (new VarCalendar()).setCalendar(new WeeklyCalendar());
            case "DAILY":
                return (new VarCalendar()).setCalendar(new DailyCalendar());
            case "BUSINESS":
                return (new VarCalendar()).setCalendar(new BusinessCalendar("Standard Business Calendar"));
            case "HOURLY":
                return (new VarCalendar()).setCalendar(new IntradayCalendar("HOURLY", "Hourly Calendar", 3600000L));
            case "HALFHOURLY":
                return (new VarCalendar()).setCalendar(new IntradayCalendar("HALFHOURLY", "Half-Hourly Calendar", 1800000L));
            case "QUARTERHOURLY":
                return (new VarCalendar()).setCalendar(new IntradayCalendar("QUARTERHOURLY", "Quarter-Hourly Calendar", 900000L));
            case "MINUTELY":
                return (new VarCalendar()).setCalendar(new IntradayCalendar("MINUTELY", "Minutely Calendar", 60000L));
            case "5MINUTELY":
                return (new VarCalendar()).setCalendar(new IntradayCalendar("5MINUTELY", "5 Minutely Calendar", 300000L));
            default:
                return null;
        }
    }

    @ODSLProperty(
            description = "Tells this intraday calendar to use holidays as full days, i.e. for off-peak calendars"
    )
    public void setUseHolidays(boolean useHolidays) {
        // Only intraday calendars take this flag; for other calendars the call does nothing.
        if (this.calendar instanceof IntradayCalendar) {
            ((IntradayCalendar)this.calendar).setUseHolidays(useHolidays);
        }

    }
}
