/*
 * Exposes date formatting, date parsing and a daylight-saving check to scripts. format and the
 * parse functions pass their strings to DateHelper and wrap any failure as a script conversion
 * error, dropping the original exception. The timezone-aware parse stores its zone on the returned
 * VarDate, and format reads the zone back from the date. A date parsed with a zone therefore
 * formats in that zone. daylightSavings works on java.time zone rules and reports any failure as a
 * function error that names it.
 */
package com.velralor.function;

import com.velralor.calendar.DateHelper;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarScalar;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.List;

public class DateFunctions extends AbstractFunctionHolder implements FunctionHolder {
    @Override
    public String getCategory() {
        return "Dates: Functions that help you use dates";
    }

    @Override
    public List<Function> getFunctions() {
        List<Function> functions = new ArrayList<>();
        // parse is listed once, although there are two overloads: one with a timezone and one
        // without.
        functions.add(new Function().setName("format").setHolder(this));
        functions.add(new Function().setName("parse").setHolder(this));
        functions.add(new Function().setName("parseISODate").setHolder(this));
        functions.add(new Function().setName("daylightSavings").setHolder(this));
        return functions;
    }

    @ODSLMethod(description = "Converts a date into a string using the specified format", returns = "String",
            params = {@ODSLParameter(name = "date", type = "Date", description = "The date to convert to a string"),
                    @ODSLParameter(name = "format", type = "String", description = "The date format to use - see documentation")})
    public VarScalar format(VarDate date, VarScalar format) {
        try {
            // The date's own timezone drives the output, so the same instant can format
            // differently depending on how the VarDate was built.
            String s = DateHelper.format(date.getDate(), format.getValue(), date.getTimezone());
            return new VarScalar(s);
        } catch (Exception e) {
            // Position and variable id are sent empty; the message carries the raw date and
            // format.
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", "", date.getDate(), format.getValue());
        }
    }

    @ODSLMethod(description = "Converts a string into a date using the specified format", returns = "String",
            params = {@ODSLParameter(name = "date", type = "String", description = "The stringified date to convert to a Date"),
                    @ODSLParameter(name = "format", type = "String", description = "The date format to use - see documentation")})
    public VarDate parse(VarScalar date, VarScalar format) {
        try {
            // No zone is set on the resulting VarDate here, unlike in the three-argument overload.
            UTCDate s = DateHelper.parse(date.getValue(), format.getValue());
            return new VarDate(s);
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", "", date.getValue(), format.getValue());
        }
    }

    @ODSLMethod(description = "Converts a string into a date using the specified format and timezone", returns = "String",
            params = {@ODSLParameter(name = "date", type = "String", description = "The stringified date to convert to a Date"),
                    @ODSLParameter(name = "format", type = "String", description = "The date format to use - see documentation"),
                    @ODSLParameter(name = "tz", type = "String", description = "The timezone to use - see documentation")})
    public VarDate parse(VarScalar date, VarScalar format, VarScalar tz) {
        try {
            UTCDate s = DateHelper.parseWithTimeZone(date.getValue(), format.getValue(), tz.getValue());
            // setTimezone keeps the zone on the date, so a later format call renders in the same
            // zone.
            return new VarDate(s).setTimezone(tz.getValue());
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", "", date.getValue(), format.getValue());
        }
    }

    @ODSLMethod(description = "Converts a ISO Date format string into a date ", returns = "String",
            params = {@ODSLParameter(name = "date", type = "String", description = "The stringified date to convert to a Date")})
    public VarDate parseISODate(VarScalar date) {
        try {
            UTCDate s = DateHelper.parse(date.getValue());
            return new VarDate(s);
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", "", date.getValue());
        }
    }

    @ODSLMethod(description = "Checks a day to see if it is a daylight savings day",
            returns = "0 if false, -1 if it is the start day of DST, 1 if it is the end day of DST",
            params = {@ODSLParameter(name = "date", type = "Date", description = "The Date to check for DST"),
                    @ODSLParameter(name = "timezone", type = "String", description = "The timezone of the passed in date")})
    public VarScalar daylightSavings(VarDate date, VarScalar timezone) {
        try {
            // These checks run inside the try, so their NULL_ERROR is caught below and rethrown as
            // a FUNCTION_ERROR carrying the message.
            nullCheck(date, "You must supply a non-null date");
            nullCheck(timezone, "You must supply a non-nul timezone");
            // ZoneId.of throws on an unknown zone name, and the catch turns that into a function
            // error.
            ZoneId zid = ZoneId.of(timezone.getValue());
            // The date's local time is placed in the given zone, not converted from the date's own
            // timezone.
            ZonedDateTime zdt = ZonedDateTime.of(date.getDate().getLocalDateTime(), zid);
            // Fixed-offset zones such as UTC have an empty transition list, so the check below
            // returns 0 for them at once.
            ZoneRules zr = zid.getRules();
            //
            // If no rules causeing transitions then skip ahead
            //
            if (zr.getTransitions().size() == 0)
                return new VarScalar(0d);
            //
            // Find previous and next transition that are closest to our current time
            //
            ZoneOffsetTransition prev = zr.previousTransition(zdt.toInstant());
            // prev and next are the nearest transitions before and after this instant. A change on
            // the same calendar day shows up as one of them, whether it falls earlier or later in
            // the day.
            ZoneOffsetTransition next = zr.nextTransition(zdt.toInstant());
            //
            // If not at the very end of the rules transitions then see
            // if we hit one of the transition periods
            //
            if (next != null) {
                // Both transition instants are turned into local times in the zone so their
                // calendar day can be compared with the date's.
                LocalDateTime dp = LocalDateTime.ofInstant(prev.getInstant(), zid);
                LocalDateTime dn = LocalDateTime.ofInstant(next.getInstant(), zid);
                //
                // If in the previous then work out direction of DST
                //
                if (dp.getDayOfYear() == zdt.getDayOfYear() && dp.getMonth() == zdt.getMonth() && dp.getDayOfMonth() == zdt.getDayOfMonth()) {
                    // A growing offset means clocks go forward and is reported as -1. In
                    // Europe/London the spring change goes from 0 to 3600 seconds, giving -1,
                    // while the autumn change from 3600 to 0 gives 1.
                    if (prev.getOffsetBefore().getTotalSeconds() < prev.getOffsetAfter().getTotalSeconds())
                        return new VarScalar(-1d);
                    else
                        return new VarScalar(1d);
                }
                //
                // If in the next then work out direction of DST
                //
                else if (dn.getDayOfYear() == zdt.getDayOfYear() && dn.getMonth() == zdt.getMonth() && dn.getDayOfMonth() == zdt.getDayOfMonth()) {
                    // The same direction rule as for prev, applied to a change later on the same
                    // day.
                    if (next.getOffsetBefore().getTotalSeconds() < next.getOffsetAfter().getTotalSeconds())
                        return new VarScalar(-1d);
                    else
                        return new VarScalar(1d);
                }
            }
            // Reached when neither transition falls on the date, or when the zone has no later
            // transition.
            return new VarScalar(0d);
        } catch (Exception e) {
            // Uses the inherited context field for the line position, so setContext must have run
            // before this method.
            throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR, context.getCurrentLinePosition(), "daylightSavings", e.getMessage());
        }
    }
}
