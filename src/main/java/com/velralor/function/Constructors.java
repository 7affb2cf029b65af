/*
 * Builds ODSL values from script calls: dates, durations, many kinds of calendar, expiry
 * calendars, objects, lists, time series, curves, contracts, matrices and small helper types. Each
 * public method backs a function name that getFunctions registers with this holder. Calendar
 * arguments usually arrive either as a calendar variable or as a code string, and codes are
 * resolved through the context's calendar caches or the "calendar" service from ServiceRegistry.
 * Many methods branch on context.isExecutionVisitor(): when false they skip lookups and build from
 * local defaults, and when true they resolve names and throw OpenDSLRuntimeException on unusable
 * input. Shorter overloads often delegate to longer ones and fill in UTC.
 */
package com.velralor.function;

import com.velralor.calendar.BlockCalendar;
import com.velralor.calendar.BusinessCalendar;
import com.velralor.calendar.DailyCalendar;
import com.velralor.calendar.HolidayCalendar;
import com.velralor.calendar.HourBlockCalendar;
import com.velralor.calendar.IntradayCalendar;
import com.velralor.calendar.MonthlyCalendar;
import com.velralor.calendar.OffsetDailyCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.WeeklyCalendar;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.calendar.expiry.FinancialExpiryCalendar;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.security.Policy;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.util.ObjectId;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarCombinedCalendar;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.VarIndex;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDuration;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarMessage;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarRow;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSecret;
import com.velralor.odsl.var.basic.VarSimpleObject;
import com.velralor.odsl.var.basic.VarTimeOfDay;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarCurveSeries;
import com.velralor.odsl.var.curve.VarEventCurve;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.event.VarEventSummary;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.matrix.VarTable;
import com.velralor.odsl.var.process.VarBatch;
import com.velralor.odsl.var.process.VarProcess;
import com.velralor.odsl.var.report.VarReportConfiguration;
import com.velralor.odsl.var.report.VarReportCreator;
import com.velralor.odsl.var.script.VarScript;
import com.velralor.odsl.var.task.VarTask;
import com.velralor.odsl.var.timeseries.VarEventTimeSeries;
import com.velralor.odsl.var.timeseries.VarSmartTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own. The context and nullCheck used throughout are not declared here,
 * so they come from the superclass or the interface. The state these methods rely on is therefore
 * the context, including its calendar cache, expiry calendar cache, type cache, execution id and
 * mode flag.
 */
public class Constructors extends AbstractFunctionHolder implements FunctionHolder {

    @Override
    public String getCategory() {
        return "Construction: Functions that create variables";
    }

    @Override
    public List<Function> getFunctions() {
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("CurveDate").setHolder(this));
        functions.add(new Function().setName("ISODate").setHolder(this));
        functions.add(new Function().setName("Date").setHolder(this));
        functions.add(new Function().setName("TimeOfDay").setHolder(this));
        functions.add(new Function().setName("TimeStamp").setHolder(this));
        functions.add(new Function().setName("Duration").setHolder(this));
        functions.add(new Function().setName("Calendar").setHolder(this));
        functions.add(new Function().setName("MonthlyCalendar").setHolder(this));
        functions.add(new Function().setName("QuarterlyCalendar").setHolder(this));
        functions.add(new Function().setName("AnnualCalendar").setHolder(this));
        functions.add(new Function().setName("CombinedHolidayCalendar").setHolder(this));
        functions.add(new Function().setName("HolidayCalendar").setHolder(this));
        functions.add(new Function().setName("DailyCalendar").setHolder(this));
        functions.add(new Function().setName("OffsetDailyCalendar").setHolder(this));
        functions.add(new Function().setName("WeeklyCalendar").setHolder(this));
        functions.add(new Function().setName("IntradayCalendar").setHolder(this));
        functions.add(new Function().setName("HourlyBlockCalendar").setHolder(this));
        functions.add(new Function().setName("BlockCalendar").setHolder(this));
        functions.add(new Function().setName("BusinessCalendar").setHolder(this));
        functions.add(new Function().setName("ExpiryCalendar").setHolder(this));
        functions.add(new Function().setName("FinancialExpiryCalendar").setHolder(this));
        functions.add(new Function().setName("Object").setHolder(this));
        functions.add(new Function().setName("SimpleObject").setHolder(this));
        functions.add(new Function().setName("ObjectId").setHolder(this));
        functions.add(new Function().setName("Index").setHolder(this));
        functions.add(new Function().setName("List").setHolder(this));
        functions.add(new Function().setName("Batch").setHolder(this));
        functions.add(new Function().setName("Table").setHolder(this));
        functions.add(new Function().setName("Row").setHolder(this));
        functions.add(new Function().setName("TimeSeries").setHolder(this));
        functions.add(new Function().setName("SmartTimeSeries").setHolder(this));
        functions.add(new Function().setName("EventTimeSeries").setHolder(this));
        functions.add(new Function().setName("Secret").setHolder(this));
        functions.add(new Function().setName("String").setHolder(this));
        functions.add(new Function().setName("Curve").setHolder(this));
        functions.add(new Function().setName("EventCurve").setHolder(this));
        functions.add(new Function().setName("CurveSeries").setHolder(this));
        functions.add(new Function().setName("SmartCurve").setHolder(this));
        functions.add(new Function().setName("Contract").setHolder(this));
        functions.add(new Function().setName("Process").setHolder(this));
        functions.add(new Function().setName("Script").setHolder(this));
        functions.add(new Function().setName("Null").setHolder(this));
        functions.add(new Function().setName("Link").setHolder(this));
        functions.add(new Function().setName("Event").setHolder(this));
        functions.add(new Function().setName("Task").setHolder(this));
        functions.add(new Function().setName("Matrix").setHolder(this));
        functions.add(new Function().setName("IdentityMatrix").setHolder(this));
        functions.add(new Function().setName("Report").setHolder(this));
        functions.add(new Function().setName("ReportCreator").setHolder(this));
        functions.add(new Function().setName("Policy").setHolder(this));
        functions.add(new Function().setName("Message").setHolder(this));
        return functions;

    }

    @ODSLMethod(description = "Creates a new Date variable", returns = "Date", params = {
            @ODSLParameter(name = "date", type = "Scalar", description = "The date as a string"),
            @ODSLParameter(name = "format", type = "Scalar", description = "The format of the date, e.g. 'dd-MM-yyyy'")
    })
    public Var Date(VarScalar id,VarScalar format) {
        return VarDate.parse(id.getValue(),format.getValue());
    }

    @ODSLMethod(description = "Creates a new Date variable", returns = "Date", params = {
            @ODSLParameter(name = "date", type = "Scalar", description = "The date as a string in ISO Date Time, ISO Date format or ODSL Period Code format")
    })
    public Var Date(VarScalar id) {
        return new VarDate(id);
    }

    @ODSLMethod(description = "Creates a new Date variable as the current date", returns = "Date", params = {

    })
    public Var Date() {
        return new VarDate();
    }

    @ODSLMethod(description = "Creates a new TimeOfDay variable using the supplied Stirng in the format hh:mm", returns = "TimeOfDay", params = {
            @ODSLParameter(name = "time", type = "String", description = "The time of day in the format hh:mm")
    })
    public VarTimeOfDay TimeOfDay(String time) {
        return new VarTimeOfDay().setTime(time);
    }

    /**
     * The return type is VarDate rather than Var, so Java callers can use date methods without a
     * cast. The clock is read at call time, so two calls in one script can give different values.
     */
    @ODSLMethod(description = "Creates a new Date variable as the current date and time", returns = "Date", params = {

    })
    public VarDate TimeStamp() {
        // LocalDateTime.now(ZoneOffset.UTC) reads the wall clock in UTC and carries no
        // zone itself. The UTCDate is built from that zone-less reading.
        return new VarDate(new UTCDate(LocalDateTime.now(ZoneOffset.UTC)));
    }

    @ODSLMethod(description = "Creates a new Date variable from the supplied ISO Date formatted string", returns = "Date", params = {
            @ODSLParameter(name = "date", type = "Scalar", description = "The date as a string in ISO Date Time or ISO Date format")
    })
    public Var ISODate(VarScalar id) {
        // Converts the argument with SCALAR() before reading its text, then uses the one-argument
        // VarDate.parse, which the annotation limits to ISO forms. Date(VarScalar), by contrast,
        // passes the scalar itself to the VarDate constructor.
        return VarDate.parse(id.SCALAR().getValue());
    }

    @ODSLMethod(description = "Creates a new Curve Date variable", returns = "CurveDate", params = {
            @ODSLParameter(name = "date", type = "Date", description = "The date as a string in ISO Date Time, ISO Date format or ODSL Period Code format"),
            @ODSLParameter(name = "calendar", type = "Calendar", description = "The expiry calendar"),
    })
    public Var CurveDate(VarDate date, Var calendar) {
        // Both checks run before any branch, so a null date or calendar reaches nullCheck in every
        // mode. That includes the non-execution path, which would otherwise ignore the calendar.
        nullCheck(date, "Date of a CurveDate cannot be null");
        nullCheck(calendar, "Calendar of a CurveDate cannot be null");
        VarExpiryCalendar expiryCalendar = null;
        if (calendar instanceof VarExpiryCalendar) {
            expiryCalendar = (VarExpiryCalendar) calendar;
            return new VarCurveDate(date, expiryCalendar);
        }
        if (!this.context.isExecutionVisitor()) {
            ExpiryCalendar eom = new ExpiryCalendar("EOMBUSINESS", new BusinessCalendar("BUSINESS"))
                    .addRule("go back 1 day using calendar");
            return new VarCurveDate(date, new VarExpiryCalendar().setCalendar(eom));
        }
        if (calendar.getType() == VarType.Scalar) {
            // The scalar goes through ExpiryCalendar(VarScalar), which tries the context's expiry
            // calendar cache first. On failure it falls back to the calendar service and wraps a
            // plain calendar in a new ExpiryCalendar when the service returns one.
            expiryCalendar = ExpiryCalendar((VarScalar) calendar);
            VarCurveDate vcd = new VarCurveDate(date, expiryCalendar);
            return vcd;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, this.context.getCurrentLinePosition(), "calendar", "Not an expiry calendar or name of an expiry calendar");

    }

    @ODSLMethod(description = "Creates a new Curve Date variable", returns = "CurveDate", params = {
            @ODSLParameter(name = "date", type = "Date", description = "The date as a string in ISO Date Time, ISO Date format or ODSL Period Code format"),
            @ODSLParameter(name = "calendar", type = "Calendar", description = "The expiry calendar"),
            @ODSLParameter(name = "timezone", type = "String", description = "The timezone for this Curve Ondate")
    })
    public Var CurveDate(VarDate date, Var calendar, String timezone) {
        nullCheck(date, "Date of a CurveDate cannot be null");
        nullCheck(calendar, "Calendar of a CurveDate cannot be null");
        // A null timezone becomes "UTC", so callers may pass null to mean the default. The
        // two-argument overload sets no timezone at all and leaves that to VarCurveDate.
        if (timezone == null) {
            timezone = "UTC";
        }
        VarExpiryCalendar expiryCalendar = null;
        if (calendar instanceof VarExpiryCalendar) {
            expiryCalendar = (VarExpiryCalendar) calendar;
            return new VarCurveDate(date, expiryCalendar).setTimezone(timezone);
        }
        if (!this.context.isExecutionVisitor()) {
            ExpiryCalendar eom = new ExpiryCalendar("EOMBUSINESS", new BusinessCalendar("BUSINESS"))
                    .addRule("go back 1 day using calendar");
            return new VarCurveDate(date, new VarExpiryCalendar().setCalendar(eom)).setTimezone(timezone);
        }
        if (calendar.getType() == VarType.Scalar) {
            expiryCalendar = ExpiryCalendar((VarScalar) calendar);
            VarCurveDate vcd = new VarCurveDate(date, expiryCalendar);
            // Here vcd is returned after setTimezone runs as a separate statement, so the result
            // does not depend on what setTimezone returns. The other two paths return the result
            // of the chained call.
            vcd.setTimezone(timezone);
            return vcd;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_VALUE, this.context.getCurrentLinePosition(), "calendar", "Not an expiry calendar or name of an expiry calendar");

    }
    @ODSLMethod(description = "Creates a new Duration", returns = "Duration", params = {
            @ODSLParameter(name="dur",type="String",description = "The code for the duration, e.g. 1D")
    })

    public Var Duration(Var dur) {
        return VarDuration.parse(dur.SCALAR().getValue());
    }

    @ODSLMethod(description = "Creates a new Duration with a calendar", returns = "Duration", params = {
            @ODSLParameter(name="dur",type="String",description = "The code for the duration, e.g. 1D"),
            @ODSLParameter(name="calendar",type="Calendar or String",description = "The calendar to use for this duration")
    })

    public Var Duration(Var dur,Var calendar) {
        nullCheck(calendar,"You must supply a non-null calendar for this duration");
        VarDuration vd = VarDuration.parse(dur.SCALAR().getValue());
        if (!this.context.isExecutionVisitor()) {
            // Outside execution the given calendar is ignored, and a new BusinessCalendar wrapped
            // in a VarCalendar is attached, so the duration returned on this path carries a
            // calendar.
            vd.setCalendar(new VarCalendar().setCalendar(new BusinessCalendar()));
            return vd;
        }
        if (calendar.getType()==VarType.Scalar) {
            // A code string is replaced by the calendar cache's entry for that code. A null result
            // fails the instanceof test below and falls to the error branch, where string
            // concatenation renders it as "Calendar null is not a valid calendar".
            calendar = this.context.getCalendarCache().get(calendar.SCALAR().getValue());
        }
        if (calendar instanceof VarCalendar) {
            vd.setCalendar((VarCalendar)calendar);
        }
        else {
            // The non-execution case has already returned by this point. A value that is not a
            // VarCalendar therefore throws INVALID_PARAMETER, with the value's string form in the
            // message.
            if (this.context.isExecutionVisitor()) {
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, this.context.getCurrentLineNumber(),"Calendar "+calendar+" is not a valid calendar");
            }
        }
        return vd;
    }


    @ODSLMethod(description = "Creates a new Calendar", returns = "Calendar", params = {
            @ODSLParameter(name = "code", type = "String", description = "The code for the calendar, e.g. DAILY")
    })
    public Var Calendar(VarScalar code) {
        return (Var)this.context.getCalendarCache().get(code.getValue());
    }

    @ODSLMethod(description = "Reads an expiry Calendar", returns = "ExpiryCalendar", params = {
            @ODSLParameter(name = "code", type = "String", description = "The code for the calendar, e.g. DAILY"),

    })
    public VarExpiryCalendar ExpiryCalendar(VarScalar code) {
        try {
            // Any exception from the cache lookup or the implicit cast of its generic result falls
            // through to the calendar-service path. That includes a ClassCastException when the cached entry is
            // not a VarExpiryCalendar. That path resolves the same code and wraps a plain calendar
            // when needed.
            return this.context.getExpiryCalendarCache().get(code.getValue());
        } catch (Exception e) {
            // The cast to Var is what selects ExpiryCalendar(Var) over this VarScalar overload.
            // Without it, Java would bind the call to this same method, and each failure would
            // recurse until the stack overflowed.
            return ExpiryCalendar((Var) code);
        }
    }
    @ODSLMethod(description = "Creates a financial expiry Calendar", returns = "ExpiryCalendar", params = {
            @ODSLParameter(name = "code", type = "String", description = "The code for the calendar"),
            @ODSLParameter(name = "holiday", type = "String or Calendar", description = "The holiday calendar"),
            @ODSLParameter(name = "cross", type = "String or Calendar", description = "The cross currency calendar"),
            @ODSLParameter(name = "base", type = "String or Calendar", description = "The base calendar"),
            @ODSLParameter(name = "offset", type = "Int", description = "Offset to use (usually 0)")

    })
    public VarExpiryCalendar FinancialExpiryCalendar(VarScalar code,Var holiday,Var cross, Var base, VarScalar offset) {
        if (!this.context.isExecutionVisitor()) {
            FinancialExpiryCalendar expcal = new FinancialExpiryCalendar("FINANCIAL",new BusinessCalendar(),new BusinessCalendar(), new BusinessCalendar());
            return new VarExpiryCalendar().setCalendar(expcal);
        }
        nullCheck(code,"You must supply a non-null code for this financial expiry calendar");
        nullCheck(holiday,"You must supply a non-null holiday calendar for this financial expiry calendar");
        nullCheck(cross,"You must supply a non-null cross calendar for this financial expiry calendar");
        nullCheck(base,"You must supply a non-null base calendar for this financial expiry calendar");
        // A code is fetched from the "calendar" service with this context attached to the request.
        // A null result goes to nullCheck with the code in the message, and a result that is not a
        // VarCalendar throws FUNCTION_ERROR naming its type name. A variable passed directly must
        // already be a VarCalendar, and its error names the variable's id instead.
        if (holiday.getType()== VarType.Scalar) {
            String scode = holiday.SCALAR().getValue();
            holiday = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(scode));
            nullCheck(holiday, "Unknown calendar: " + scode);
            if (! (holiday instanceof VarCalendar)) {
                throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create an expiry calendar using", holiday.getTypeName());
            }
        }
        else {
            if (!(holiday instanceof VarCalendar)) {
                throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create an expiry calendar using", holiday.getId());
            }
        }

        // The cross calendar goes through the same three steps as holiday: a service lookup for a
        // code, a null check and a VarCalendar test. A variable passed directly must already be a
        // VarCalendar.
        if (cross.getType()==VarType.Scalar) {
            String scode = cross.SCALAR().getValue();
            cross = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(scode));
            nullCheck(cross,"Unknown calendar: "+scode);
            if (!(cross instanceof VarCalendar)) {
                throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create an expiry calendar using", cross.getTypeName());
            }
        }
        else {
            if (!(cross instanceof VarCalendar)) {
                throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create an expiry calendar using", cross.getId());
            }
        }


        if (base.getType()==VarType.Scalar) {
            String scode = base.SCALAR().getValue();
            base = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(scode));
            nullCheck(base,"Unknown calendar: "+scode);
            if (!(base instanceof VarCalendar)) {
                throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create an expiry calendar using", base.getTypeName());
            }
        }
        else {
            if (!(base instanceof VarCalendar)) {
                throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create an expiry calendar using", base.getId());
            }
        }
        // A missing offset defaults to scalar 0.0, which getIntValue turns into 0. A supplied
        // offset of 2.0 gives 2. The code is null-checked above, but the offset never is, because
        // this default covers it.
        if (offset==null) {
            offset = new VarScalar(0.0);
        }
        // Only the inner calendars are passed, unwrapped from their VarCalendar holders, in
        // holiday, cross, base order. The casts rely on the instanceof tests above.
        FinancialExpiryCalendar expcal = new FinancialExpiryCalendar(code.getValue(),((VarCalendar)holiday).getCalendar(),((VarCalendar)cross).getCalendar(),((VarCalendar)base).getCalendar(),offset.getIntValue());
        return new VarExpiryCalendar().setCalendar(expcal);

    }

    @ODSLMethod(description = "Creates a new Combined Holiday Calendar", returns = "Calendar", params = {

    })
    public VarCalendar CombinedHolidayCalendar() {
        return new VarCombinedCalendar();
    }

    @ODSLMethod(description = "Creates a new Combined Holiday Calendar using the 2 passed in Holiday Calendars", returns = "Calendar", params = {
            @ODSLParameter(name = "cal1", type = "Calendar or calendar code", description = "The first holiday calendar to use"),
            @ODSLParameter(name = "cal2", type = "Calendar or calendar code", description = "The second holiday calendar to use")

    })
    public VarCalendar CombinedHolidayCalendar(Var cal1, Var cal2) {
        nullCheck(cal1,"First Calendar cannot be null");
        nullCheck(cal2,"Second Calendar cannot be null");
        if (!this.context.isExecutionVisitor()) {
            return new VarCombinedCalendar();
        }
        if (cal1 instanceof VarScalar) {
            cal1 = (Var) this.context.getCalendarCache().get(((VarScalar) cal1).getValue());
        }
        if (cal2 instanceof VarScalar) {
            cal2 = (Var) this.context.getCalendarCache().get(((VarScalar) cal2).getValue());
        }
        if (!(cal1 instanceof VarCalendar)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "", "Combined Holiday Calendar must use a Holiday Calendar");
        }
        if (!(cal2 instanceof VarCalendar)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, "", "Combined Holiday Calendar must use a Holiday Calendar");
        }
        // Passing the type test does not guarantee an inner calendar, so getCalendar() is
        // null-checked for each wrapper before the two are combined.
        nullCheck(((VarCalendar) cal1).getCalendar(), "Invalid first calendar");
        nullCheck(((VarCalendar) cal2).getCalendar(), "Invalid second calendar");
        // with() returns the combined calendar, which lets the two additions chain; cal1 is added
        // before cal2.
        return new VarCombinedCalendar().with((VarCalendar) cal1).with((VarCalendar) cal2);

    }

    @ODSLMethod(description = "Creates a new Holiday Calendar", returns = "Calendar", params = {

    })
    public VarCalendar HolidayCalendar() {
        return new VarCalendar().setCalendar(new HolidayCalendar());
    }

    @ODSLMethod(description = "Creates a new Daily Calendar", returns = "Calendar", params = {

    })
    public VarCalendar DailyCalendar() {
        return new VarCalendar().setCalendar(new DailyCalendar());
    }
    @ODSLMethod(description = "Creates a new Offset Daily Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="timezone",type="String",description = "The timezone for this intraday calendar"),
            @ODSLParameter(name="dayOffset",type="Int",description = "The number of days offset, usually 0 or -1"),
            @ODSLParameter(name="hour",type="Int",description="The hour of the offset day in the supplied timezone to use")
    })
    public VarCalendar OffsetDailyCalendar(String timezone,int dayOffset, int hour) {
        if (timezone==null) {
            timezone = "UTC";
        }
        OffsetDailyCalendar ic = new OffsetDailyCalendar(timezone,dayOffset,hour);
        return new VarCalendar().setCalendar(ic);
    }

    @ODSLMethod(description = "Creates a new Business (Monday to Friday) Calendar", returns = "Calendar", params = {

    })
    public VarCalendar BusinessCalendar() {
        return new VarCalendar().setCalendar(new BusinessCalendar(""));
    }

    @ODSLMethod(description = "Creates a new Monthly Calendar", returns = "Calendar", params = {

    })
    public VarCalendar MonthlyCalendar() {
        return new VarCalendar().setCalendar(new MonthlyCalendar());
    }
    @ODSLMethod(description = "Creates a new Monthly Calendar with a period specifier", returns = "Calendar", params = {
            @ODSLParameter(name="code", type="String", description = "The code for this calendar"),
            @ODSLParameter(name="name",type="String",description = "The name of this calendar"),
            @ODSLParameter(name="period",type="Int",description = "The number of months each observation covers, has to be one of 1,2,3,4,6,12")
    })

    public VarCalendar MonthlyCalendar(VarScalar code, VarScalar name, VarScalar period) {
        return new VarCalendar().setCalendar(new MonthlyCalendar(code.getValue(),name.getValue(),period.getIntValue()));
    }
    @ODSLMethod(description = "Creates a new Quarterly Calendar", returns = "Calendar", params = {

    })
    public VarCalendar QuarterlyCalendar() {
        return new VarCalendar().setCalendar(new MonthlyCalendar(3));
    }

    @ODSLMethod(description = "Creates a new Annual Calendar", returns = "Calendar", params = {

    })
    public VarCalendar AnnualCalendar() {
        return new VarCalendar().setCalendar(new MonthlyCalendar(12));
    }


    @ODSLMethod(description = "Creates a new Weekly Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="dow",type="String",description = "The day of week for this weekly calendar, e.g. Monday")

    })

    public VarCalendar WeeklyCalendar(VarScalar dow) {
        DayOfWeek d = DayOfWeek.valueOf(dow.getValue().toUpperCase());
        VarCalendar vc = new VarCalendar().setCalendar(new WeeklyCalendar(d.getValue()));
        // The three-argument overload also clears the id on its execution path, but not on its
        // non-execution return.
        vc.set_Id(null);
        return vc;
    }

    @ODSLMethod(description = "Creates a new Weekly Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="dow",type="String",description = "The day of week for this weekly calendar, e.g. Monday"),
            @ODSLParameter(name="holcal",type="String",description = "The id of the holiday calendar to use"),
            @ODSLParameter(name="rollbackwards",type="Boolean",description = "True if holiday days roll backwards")
    })
    public VarCalendar WeeklyCalendar(VarScalar dow,VarScalar holcal, VarScalar rollBackwards) {
        DayOfWeek d = DayOfWeek.valueOf(dow.getValue().toUpperCase());
        nullCheck(holcal,"Holiday calendar cannot be null");
        WeeklyCalendar wcal = new WeeklyCalendar(d.getValue());
        if (!this.context.isExecutionVisitor()) {
            return new VarCalendar().setCalendar(wcal);
        }
        // vc first holds the looked-up holiday wrapper and is later reassigned to the new weekly
        // wrapper. The holiday wrapper itself is never modified.
        VarCalendar vc = this.context.getCalendarCache().get(holcal.getValue());
        if (vc.getCalendar() instanceof HolidayCalendar) {
            wcal.setHolidayCalendar((HolidayCalendar)vc.getCalendar());
            // A null rollBackwards leaves the roll setting as WeeklyCalendar was constructed with;
            // when it is given, isTrue() decides it.
            if (rollBackwards!=null) {
                wcal.setRollBackwards(rollBackwards.isTrue());
            }
            vc = new VarCalendar().setCalendar(wcal);
            vc.set_Id(null);
            return vc;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.INVALID_CALENDAR,this.context.getCurrentLinePosition(),holcal.getValue(),"Not a holiday calendar");
    }

    @ODSLMethod(description = "Creates a new Hourly Block Calendar", returns = "Calendar", params = {
            @ODSLParameter(name = "holiday", type = "Calendar", description = "The holiday calendar which determines the days that observations are recorded (null = Daily)"),
            @ODSLParameter(name="start",type="Numeric",description = "The start of the start hour of the block (0 - 23)"),
            @ODSLParameter(name="end",type="Numeric",description = "The start of the end hour of the block (0 - 23)")
    })

    public VarCalendar HourlyBlockCalendar(Var holiday,VarScalar start, VarScalar end) {
        return HourlyBlockCalendar(holiday,start,end,"UTC");
    }

    @ODSLMethod(description = "Creates a new Hourly Block Calendar", returns = "Calendar", params = {
            @ODSLParameter(name = "holiday", type = "Calendar", description = "The holiday calendar which determines the days that observations are recorded (null = Daily)"),
            @ODSLParameter(name="start",type="Numeric",description = "The start of the start hour of the block (0 - 23)"),
            @ODSLParameter(name="end",type="Numeric",description = "The start of the end hour of the block (0 - 23)"),
            @ODSLParameter(name="timezone",type="String",description = "The timezone for this block calendar")
    })

    public VarCalendar HourlyBlockCalendar(Var holiday,VarScalar start, VarScalar end,String timezone) {
        nullCheck(start,"Start hour cannot be null");
        nullCheck(end,"End hour cannot be null");
        if (timezone==null) {
            timezone = "UTC";
        }
        if (holiday==null) {
            return new VarCalendar().setCalendar(new HourBlockCalendar(new DailyCalendar(),start.getIntValue(),end.getIntValue()).setTimezone(timezone));
        }
        if (holiday instanceof VarCalendar) {
            return new VarCalendar().setCalendar(new HourBlockCalendar(((VarCalendar) holiday).getCalendar(),start.getIntValue(),end.getIntValue()).setTimezone(timezone));
        }
        if (holiday.getType()==VarType.Scalar) {
            String code = holiday.SCALAR().getValue();

            Var cal = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(code));

            return new VarCalendar().setCalendar(new HourBlockCalendar(((VarCalendar)cal).getCalendar(),start.getIntValue(),end.getIntValue()).setTimezone(timezone));
        }
        throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create HourlyBlockCalendar using", holiday.getTypeName());
    }

    @ODSLMethod(description = "Creates a new Block Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="holiday", type="Calendar", description = "The holiday calendar which determines the days that observations are recorded (null = Daily)"),
            @ODSLParameter(name="observed", type="Calendar", description = "The intraday calendar which determines the frequency of the observations (null = Hourly)"),
            @ODSLParameter(name="start",type="Numeric",description = "The start of the start hour of the block (0 - 23)"),
            @ODSLParameter(name="end",type="Numeric",description = "The start of the end hour of the block (0 - 23)")
    })

    public VarCalendar BlockCalendar(Var holiday, Var observed, VarScalar start, VarScalar end) {
        return BlockCalendar(holiday,observed,start,end,"UTC");
    }

    @ODSLMethod(description = "Creates a new Block Calendar", returns = "Calendar", params = {
            @ODSLParameter(name = "holiday", type = "Calendar", description = "The holiday calendar which determines the days that observations are recorded (null = Daily)"),
            @ODSLParameter(name="observed", type="Calendar", description = "The intraday calendar which determines the frequency of the observations (null = Hourly)"),
            @ODSLParameter(name="start",type="Numeric",description = "The start of the start hour of the block (0 - 23)"),
            @ODSLParameter(name="end",type="Numeric",description = "The start of the end hour of the block (0 - 23)"),
            @ODSLParameter(name="timezone",type="String",description = "The timezone for this block calendar")
    })
    public VarCalendar BlockCalendar(Var holiday, Var observed, VarScalar start, VarScalar end,String timezone) {
        nullCheck(start,"Start hour cannot be null");
        nullCheck(end,"End hour cannot be null");
        if (timezone==null) {
            timezone = "UTC";
        }
        if (holiday==null) {
            holiday = new VarCalendar().setCalendar(new DailyCalendar());
        }
        else if (holiday.getType()==VarType.Scalar) {
            String code = holiday.SCALAR().getValue();
            holiday = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(code));
        }
        if (!(holiday instanceof VarCalendar)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,this.context.getCurrentLinePosition(),"Not a holiday calendar: "+holiday.getTypeName());
        }
        if (observed==null) {
            observed = new VarCalendar().setCalendar(new IntradayCalendar(60*60*1000L));
        }
        else if (observed.getType()== VarType.Scalar) {
            String code = observed.SCALAR().getValue();
            observed = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(code));
        }
        if (!(observed instanceof VarCalendar)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,this.context.getCurrentLinePosition(),"Not a calendar:"+observed.getTypeName());
        }
        // The observed calendar must wrap an IntradayCalendar specifically, because the
        // BlockCalendar constructor takes that type. A daily or business calendar passed as
        // observed is rejected here.
        if (!(((VarCalendar)observed).getCalendar() instanceof IntradayCalendar)) {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,this.context.getCurrentLinePosition(),"Observed calendar must be an IntradayCalendar");
        }
        // The holiday side is passed as its inner calendar of any type and the observed side is
        // cast to IntradayCalendar. The hours and then the timezone are applied to the result
        // before it is wrapped.
        return new VarCalendar().setCalendar(new BlockCalendar(((VarCalendar)holiday).getCalendar(),(IntradayCalendar)((VarCalendar)observed).getCalendar(),start.getIntValue(),end.getIntValue()).setTimezone(timezone));

    }

    @ODSLMethod(description = "Creates a new Intraday Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="period", type="Duration", description = "The periodicity of this calendar, e.g. 1h for hourly")

    })
    public VarCalendar IntradayCalendar(VarDuration period) {
        nullCheck(period,"Period of an IntradayCalendar cannot be null");
        long per = period.getDuration().getSeconds() * 1000L;
        return new VarCalendar().setCalendar(new IntradayCalendar(per));
    }

    @ODSLMethod(description = "Creates a new Intraday Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="period", type="Duration", description = "The periodicity of this calendar, e.g. 1h for hourly"),
            @ODSLParameter(name="holiday", type="Calendar", description = "The holiday calendar which determines the days that observations are recorded")

    })
    public VarCalendar IntradayCalendar(VarDuration period, Var holiday) {
        nullCheck(period,"Period of an IntradayCalendar cannot be null");
        long per = period.getDuration().getSeconds() * 1000L;
        IntradayCalendar ic = new IntradayCalendar(per);
        if (holiday !=null && holiday.getType()== VarType.Scalar) {
            String code = holiday.SCALAR().getValue();
            holiday = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(code));
        }
        if (holiday!=null && ((VarCalendar)holiday).getCalendar()!=null) {
            ic.setDayCalendar(((VarCalendar)holiday).getCalendar());
        }
        return new VarCalendar().setCalendar(ic);
    }
    @ODSLMethod(description = "Creates a new Intraday Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="period", type="Duration", description = "The periodicity of this calendar, e.g. 1h for hourly"),
            @ODSLParameter(name="holiday", type="Calendar", description = "The holiday calendar which determines the days that observations are recorded"),
            @ODSLParameter(name="withoutHours", type="List", description = "A list of integers representing hours of the day to exclude from this calendar")

    })
    public VarCalendar IntradayCalendar(VarDuration period, VarCalendar holiday, VarList withoutHours) {
        return IntradayCalendar(period,holiday,withoutHours,"UTC");
    }

    @ODSLMethod(description = "Creates a new Intraday Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="period", type="Duration", description = "The periodicity of this calendar, e.g. 1h for hourly"),
            @ODSLParameter(name="holiday", type="Calendar", description = "The holiday calendar which determines the days that observations are recorded"),
            @ODSLParameter(name="withoutHours", type="List", description = "A list of integers representing hours of the day to exclude from this calendar"),
            @ODSLParameter(name="timezone", type="String", description = "The timezone for this intraday calendar")

    })
    public VarCalendar IntradayCalendar(VarDuration period, Var holiday, VarList withoutHours, String timezone) {
        return IntradayCalendar(period,holiday,withoutHours,timezone,false);
    }

    @ODSLMethod(description = "Creates a new Intraday Calendar", returns = "Calendar", params = {
            @ODSLParameter(name="period", type="Duration", description = "The periodicity of this calendar, e.g. 1h for hourly"),
            @ODSLParameter(name="holiday", type="Calendar", description = "The holiday calendar which determines the days that observations are recorded"),
            @ODSLParameter(name="withoutHours", type="List", description = "A list of integers representing hours of the day to exclude from this calendar"),
            @ODSLParameter(name="timezone", type="String", description = "The timezone for this intraday calendar"),
            @ODSLParameter(name="useHolidays", type="Boolean", description = "True to include holiday days in the block, i.e. for off-peak calendars")

    })    public VarCalendar IntradayCalendar(VarDuration period, Var holiday, VarList withoutHours, String timezone, boolean useHolidays) {
        nullCheck(period,"Period of an IntradayCalendar cannot be null");
        if (timezone==null) {
            timezone = "UTC";
        }
        long per = period.getDuration().getSeconds() * 1000L;
        IntradayCalendar ic = new IntradayCalendar(per).setTimezone(timezone);
        if (holiday !=null && holiday.getType()== VarType.Scalar) {
            String code = holiday.SCALAR().getValue();
            holiday = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(code));
        }
        if (holiday!=null && ((VarCalendar)holiday).getCalendar()!=null) {
            ic.setDayCalendar(((VarCalendar)holiday).getCalendar());
        }
        if (withoutHours!=null) {
            // Each list element is converted with SCALAR().getIntValue into an int array of the
            // same size, in list order, so a list of 0, 1 and 23 gives {0, 1, 23}. An empty list
            // passes an empty array, while a null list skips withoutHours entirely.
            int wh[] = new int[withoutHours.getElements().size()];
            for (int i=0;i<withoutHours.getElements().size();i++) {
                wh[i] = withoutHours.get(i).SCALAR().getIntValue();
            }
            ic.withoutHours(wh);
        }
        // useHolidays is applied even when false, so the passed value replaces whatever
        // IntradayCalendar starts with.
        ic.setUseHolidays(useHolidays);
        return new VarCalendar().setCalendar(ic);
    }


    @ODSLMethod(description = "Creates a new expiry Calendar", returns = "ExpiryCalendar", params = {
            @ODSLParameter(name="holiday", type="Calendar or String", description = "The holiday or trading calendar to use with this expiry calendar. Can either be the name or a calendar or an actual calendar.")
    })
    public VarExpiryCalendar ExpiryCalendar(Var holiday) {
        if (!this.context.isExecutionVisitor()) {
            ExpiryCalendar eom = new ExpiryCalendar("EOMBUSINESS", new BusinessCalendar("BUSINESS"))
                    .addRule("go back 1 day using calendar");
            return new VarExpiryCalendar().setCalendar(eom);
        }

        // The VarCalendar test comes before the scalar test, so a calendar variable never triggers
        // a service lookup.
        if (holiday instanceof VarCalendar) {
            return new VarExpiryCalendar().setCalendar(new ExpiryCalendar("",((VarCalendar)holiday).getCalendar()));
        }
        if (holiday.getType()==VarType.Scalar) {
            String code = holiday.SCALAR().getValue();
            Var cal = ServiceRegistry.getService("calendar").get(new ServiceGetRequest().setContext(this.context).setId(code));
            nullCheck(cal,"Unknown calendar: "+code);
            // Returning the found VarExpiryCalendar unchanged keeps whatever it holds. The line
            // below, by contrast, builds a new ExpiryCalendar around a plain calendar.
            if (cal instanceof VarExpiryCalendar) {
                return (VarExpiryCalendar)cal;
            }
            return new VarExpiryCalendar().setCalendar(new ExpiryCalendar("",((VarCalendar)cal).getCalendar()));
        }
        throw new OpenDSLRuntimeException(ErrorCodes.FUNCTION_ERROR,this.context.getCurrentLinePosition(), "Cannot create an expiry calendar using", holiday.getTypeName());
    }

    @ODSLMethod(description = "Creates a new SimpleObject or JSON Document", returns = "SimpleObject", params = {

    })
    public Var SimpleObject() {
        return new VarSimpleObject();
    }


    @ODSLMethod(description = "Creates a new Object of type #Object", returns = "Object", params = {

    })
    public Var Object() {
        return Object("#Object");
    }

    @ODSLMethod(description = "Creates a new Object of the specified type", returns = "Object", params = {
            @ODSLParameter(name="type", type="String", description = "The name of the type to use for this Object")

    })
    public VarDynamicObject Object(String type) {
        try {
            DeclaredType declaredType = this.context.getTypeCache().get(type);
            if (declaredType==null) {
                throw new OpenDSLRuntimeException(ErrorCodes.DECL_CREATE_ERROR,this.context.getCurrentLinePosition(), type, "Type not found");
            }
            VarDeclaredType vdt = VarDeclaredType.newInstance(declaredType);

            return vdt;
        } catch (Exception e) {
            if (!this.context.isExecutionVisitor()) {
                return new VarDynamicObject();
            }
            if (type.equals("#Object")) {
                return new VarDynamicObject();
            }
            throw e;
        }
    }

    @ODSLMethod(description = "Creates a batch to be sent to a message queue", returns = "Batch", params = {
    })
    public VarBatch Batch() {
        return new VarBatch().setCorrelationId(this.context.getExecutionId());
    }

    @ODSLMethod(description = "Creates a new List", returns = "List", params = {

    })
    public Var List() {
        return new VarList();
    }

    @ODSLMethod(description = "Creates a new Table", returns = "Table", params = {

    })
    public Var Table() {
        return new VarTable();
    }

    @ODSLMethod(description = "Creates a new Row", returns = "Row", params = {

    })
    public Var Row() {
        return new VarRow();
    }

    @ODSLMethod(description = "Creates a new TimeSeries variable", returns = "TimeSeries", params = {
            @ODSLParameter(name = "start", type = "Scalar", description = "The start date/time for this TimeSeries"),
            @ODSLParameter(name = "Calendar", type = "Scalar or Calendar", description = "The calendar to use for this TimeSeries"),
            @ODSLParameter(name = "value", type = "Scalar", description = "The first value of this TimeSeries")
    })
    public Var TimeSeries(Var index, Var calendar, Var value) {
        nullCheck(calendar, "Calendar of a TimeSeries cannot be null");
        nullCheck(index,"Start index of a TimeSeries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) {
                return new VarTimeSeries(index, (VarCalendar)calendar, value);
            }
            // Code outside execution uses getLocal rather than get, and a null result there leads
            // to a new BusinessCalendar instead of an error.
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarTimeSeries(index,cal, value);
        }
        // Exceptions from the lookup or from the VarCalendar cast land in the catch, which
        // rethrows them unless the context reports non-execution.
        try {
            if (calendar instanceof VarScalar) {
                calendar = (Var) this.context.getCalendarCache().get(((VarScalar) calendar).getValue());
            }
            return new VarTimeSeries(index, (VarCalendar) calendar, value);
        }
        catch(Exception e) {
            if (!this.context.isExecutionVisitor()) {
                return new VarTimeSeries (this.context.getCalendarCache().get("SPARSE"));
            }
            throw e;
        }
    }


    @ODSLMethod(description = "Creates a new TimeSeries variable", returns = "TimeSeries", params = {
            @ODSLParameter(name = "start", type = "Scalar", description = "The start date/time for this TimeSeries"),
            @ODSLParameter(name = "Calendar", type = "Scalar or Calendar", description = "The calendar to use for this TimeSeries"),
            @ODSLParameter(name = "value", type = "Scalar", description = "The first value of this TimeSeries"),
            @ODSLParameter(name = "dataType", type="Scalar", description="Data type of TimeSeries")
    })
    public Var TimeSeries(Var index, Var calendar, Var value,Var dataType) {
        nullCheck(index,"Start index of a TimeSeries cannot be null");
        nullCheck(calendar, "Calendar of a TimeSeries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) {
                return new VarTimeSeries(index, (VarCalendar)calendar, value,dataType);
            }
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarTimeSeries(cal);
        }

        if (calendar instanceof VarScalar) {
            calendar = (Var) this.context.getCalendarCache().get(((VarScalar) calendar).getValue());
        }
        return new VarTimeSeries(index, (VarCalendar) calendar, value,dataType);
    }

    @ODSLMethod(description = "Creates a new TimeSeries variable", returns = "TimeSeries", params = {
            @ODSLParameter(name = "start", type = "List", description = "Set of start date/time for this TimeSeries"),
            @ODSLParameter(name = "end", type = "List", description = "Set of end date/time for this TimeSeries"),
            @ODSLParameter(name = "Calendar", type = "Scalar or Calendar", description = "The calendar to use for this TimeSeries"),
            @ODSLParameter(name = "value", type = "List", description = "All the values of this TimeSeries"),
            @ODSLParameter(name = "dataType", type="Scalar", description="Data type of TimeSeries")
    })
    public Var TimeSeries(Var start,Var end, Var calendar, Var value,Var dataType) {
        nullCheck(start,"Start index of a TimeSeries cannot be null");
        nullCheck(end,"End index of a TimeSeries cannot be null");
        nullCheck(calendar, "Calendar of a TimeSeries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) {
                return new VarTimeSeries(start,end, (VarCalendar)calendar, value,dataType);
            }
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarTimeSeries(cal);
        }

        if (calendar instanceof VarScalar) {
            calendar = (Var) this.context.getCalendarCache().get(((VarScalar) calendar).getValue());
        }
        return new VarTimeSeries(start,end, (VarCalendar) calendar, value,dataType);
    }

    @ODSLMethod(description = "Creates a new TimeSeries variable", returns = "TimeSeries", params = {
            @ODSLParameter(name = "start", type = "Scalar", description = "The start date/time for this TimeSeries"),
            @ODSLParameter(name = "Calendar", type = "Scalar or Calendar", description = "The calendar to use for this TimeSeries"),
            @ODSLParameter(name = "intervalPositions", type = "Scalar", description = "Interval positions to create index based on calendar"),
            @ODSLParameter(name = "value", type = "Scalar", description = "The first value of this TimeSeries"),
            @ODSLParameter(name = "dataType", type="Scalar", description="Data type of TimeSeries"),
            @ODSLParameter(name = "positionCalendar", type="Scalar", description="Calendar to calculate positions")
    })
    public Var TimeSeries(Var index, Var calendar, Var intervalPositions, Var value,Var dataType,Var positionCalendar) {
        nullCheck(index,"Start index of a TimeSeries cannot be null");
        nullCheck(calendar, "Calendar of a TimeSeries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) {
                return new VarTimeSeries(index, (VarCalendar)calendar, intervalPositions, value,dataType,positionCalendar);
            }
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarTimeSeries(cal);
        }

        if (calendar instanceof VarScalar) {
            calendar = (Var) this.context.getCalendarCache().get(((VarScalar) calendar).getValue());
        }
        if (positionCalendar instanceof VarScalar) {
            positionCalendar = (Var) this.context.getCalendarCache().get(((VarScalar) positionCalendar).getValue());
        }
        return new VarTimeSeries(index, (VarCalendar) calendar, intervalPositions, value,dataType,positionCalendar);
    }


    @ODSLMethod(description = "Creates a new TimeSeries variable", returns = "TimeSeries", params = {
            @ODSLParameter(name="calendar", type="Scalar", description = "The calendar to use for this TimeSeries"),

    })
    public Var TimeSeries(Var calendar) {
        nullCheck(calendar,"Calendar of a TimeSeries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) {
                return new VarTimeSeries((VarCalendar)calendar);
            }
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarTimeSeries(cal);
        }
        VarCalendar cal = null;
        if (calendar instanceof VarScalar) {
            cal = this.context.getCalendarCache().get(calendar.SCALAR().getValue());

            nullCheck(cal,"TimeSeries calendar "+calendar.SCALAR().getValue()+" does not exist");
        }
        else if (calendar instanceof VarCalendar) {
            cal = (VarCalendar) calendar;
        }
        else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, this.context.getCurrentLinePosition(), "You must pass a Calendar or name of calendar as parameter 1");
        }

        return new VarTimeSeries(cal.getCalendar());
    }

    @ODSLMethod(description = "Creates a new TimeSeries variable", returns = "TimeSeries", params = {
            @ODSLParameter(name="calendar", type="Scalar", description = "The calendar to use for this TimeSeries"),
            @ODSLParameter(name="dataType", type="Scalar", description="Data type of TimeSeries"),

    })
    public Var TimeSeries(VarScalar calendar,VarScalar dataType) {
        nullCheck(calendar,"Calendar of a TimeSeries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarTimeSeries(cal);
        }
        VarCalendar cal = this.context.getCalendarCache().get(calendar.SCALAR().getValue());
        nullCheck(cal,"TimeSeries calendar "+calendar.SCALAR().getValue()+" does not exist");
        if (dataType==null) dataType = new VarScalar("numeric");
        return new VarTimeSeries(cal.getCalendar()).setDataType(dataType.getValue());
    }

    @ODSLMethod(description = "Creates a new Smart TimeSeries using an expression", returns = "SmartTimeSeries", params = {
            @ODSLParameter(name="expression", type="String", description = "The expression used to generate the TimeSeries")

    })
    public Var SmartTimeSeries(VarScalar expression) {
        nullCheck(expression,"You need to supply an expression");
        VarSmartTimeSeries sc = new VarSmartTimeSeries();
        sc.setExpression(expression.getValue());
        return sc;
    }


    @ODSLMethod(description = "Creates a new Smart TimeSeries using a base TimeSeries and expression", returns = "SmartTimeSeries", params = {
            @ODSLParameter(name="base", type="String, TimeSeries or Ref", description = "The BASE TimeSeries this curve uses for Start Date and Calendar"),
            @ODSLParameter(name="expression", type="String", description = "The expression used to generate the TimeSeries")
    })
    public Var SmartTimeSeries(Var base,VarScalar expression) {
        nullCheck(base,"You need to supply a base TimeSeries");
        nullCheck(expression,"You need to supply an expression");
        VarSmartTimeSeries sc = new VarSmartTimeSeries();
        sc.setExpression(expression.getValue());
        if (!this.context.isExecutionVisitor()) {
            if (base.getType()==VarType.Scalar) {
                sc.setBaseTimeSeries(base);
            }
            return new VarSmartTimeSeries();
        }
        sc.setBaseTimeSeries(base);
        return sc;
    }

    @ODSLMethod(description = "Creates a new Smart TimeSeries using a base TimeSeries and expression", returns = "SmartTimeSeries", params = {
            @ODSLParameter(name="start",type="Date",description = "The Start Date"),
            @ODSLParameter(name="calendar",type="Calendar",description = "The TimeSeries calendar"),
            @ODSLParameter(name="expression", type="String", description = "The expression used to generate the TimeSeries")
    })

    public Var SmartTimeSeries(VarDate start, VarCalendar calendar,VarScalar expression) {
        nullCheck(start,"You need to supply a valid start date");
        nullCheck(calendar,"You need to supply a valid calendar");
        nullCheck(expression,"You need to supply and expression");
        VarSmartTimeSeries sc = new VarSmartTimeSeries(start,calendar,expression.getValue());
        return sc;
    }

    @ODSLMethod(description = "Creates a new Event TimeSeries using an EventList and the name of the property to use for the TimeSeries values", returns = "EventTimeSeries", params = {
            @ODSLParameter(name="eventlist", type="String, EventSummary or Ref", description = "The eventlist to use to build this TimeSeries"),
            @ODSLParameter(name = "property", type = "String", description = "The name of the property used as the value for this TimeSeries, the property itself can either be a String or Numeric")
    })

    public Var EventTimeSeries(Var eventlist, VarScalar property) {
        nullCheck(eventlist,"You need to supply an eventlist to base this TimeSeries on");
        nullCheck(property,"You need to supply a property name for the values of this TimeSeries");
        VarEventTimeSeries sc = new VarEventTimeSeries();
        if (eventlist instanceof VarScalar) {
            sc.setEvent(eventlist.SCALAR().getValue());
        }
        else if (eventlist instanceof VarEventSummary) {
            sc.setEvent(((VarEventSummary)eventlist).getId());
        }
        else if (eventlist instanceof VarReference) {
            sc.setEvent(((VarReference)eventlist).getOid());
        }
        else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,this.context.getCurrentLineNumber(),"eventlist parameter needs to be a String, EventSummary or a Ref");
        }
        sc.setProperty(property.getValue());

        return sc;
    }


    @ODSLMethod(description = "Creates a new Secret Value", returns = "Secret", params = {
            @ODSLParameter(name="value",type="String",description = "The value of this secret")

    })
    public VarSecret Secret(VarScalar value) {
        return new VarSecret(value.SCALAR().getValue());
    }


    @ODSLMethod(description = "Creates a new Curve", returns = "Curve", params = {
            @ODSLParameter(name="ondate", type="CurveDate", description = "The date index for this curve")

    })
    public Var Curve(VarCurveDate ondate) {
        nullCheck(ondate,"OnDate of a curve cannot be null");
        return new VarCurve(ondate);
    }

    @ODSLMethod(description = "Creates a new EventCurve", returns = "EventCurve", params = {
            @ODSLParameter(name="eventlist", type="String, EventSummary or Ref", description = "The eventlist to use to build this Curve"),
            @ODSLParameter(name = "calendar", type = "String", description = "The expiry calendar for this Curve"),
            @ODSLParameter(name = "property", type = "String", description = "The name of the property used as the value for this Curve"),
            @ODSLParameter(name="tenor", type="String", description = "The name of the property used as the tenor for the forward contract")
    })

    public Var EventCurve(Var eventlist, VarScalar calendar,VarScalar property,VarScalar tenor) {
        nullCheck(eventlist,"You need to supply an eventlist to base this Curve on");
        nullCheck(calendar,"You need to supply an expiry calendar of this Curve");
        nullCheck(property,"You need to supply a property name for the values of this Curve");
        nullCheck(tenor,"You need to supply a property name for the tenor of the contracts of this curve");
        VarEventCurve sc = new VarEventCurve();
        if (eventlist instanceof VarScalar) {
            sc.setEvent(eventlist.SCALAR().getValue());
        }
        else if (eventlist instanceof VarEventSummary) {
            sc.setEvent(((VarEventSummary)eventlist).getId());
        }
        else if (eventlist instanceof VarReference) {
            sc.setEvent(((VarReference)eventlist).getOid());
        }
        else {
            throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER,this.context.getCurrentLineNumber(),"eventlist parameter needs to be a String, EventSummary or a Ref");
        }
        sc.setCalendar(calendar.getValue());
        sc.setProperty(property.getValue());
        sc.setTenor(tenor.getValue());

        return sc;
    }


    @ODSLMethod(description = "Creates a new Curve Series", returns = "CurveSeries", params = {
            @ODSLParameter(name="calendar", type="Calendar", description = "The calendar for the timeseries of this curve timeseries"),
            @ODSLParameter(name="ondate", type="CurveDate", description = "The date index for this curve timeseries")
    })
    public Var CurveSeries(VarCalendar calendar, VarCurveDate ondate) {
        nullCheck(calendar,"Calendar of a curveseries cannot be null");
        nullCheck(ondate,"OnDate of a curveseries cannot be null");
        return new VarCurveSeries(calendar,ondate);
    }

    @ODSLMethod(description = "Creates a new Curve Series", returns = "CurveSeries", params = {
            @ODSLParameter(name="calendar", type="Calendar", description = "The calendar for the timeseries of this curve timeseries"),
            @ODSLParameter(name="ondate", type="CurveDate", description = "The date index for this curve timeseries"),
            @ODSLParameter(name = "data", type = "List", description = "All the values of this TimeSeries")

    })
    public Var CurveSeries(Var calendar, VarCurveDate ondate, VarList data) {
        nullCheck(calendar,"Calendar of a curveseries cannot be null");
        nullCheck(ondate,"OnDate of a curveseries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) {
                return new VarCurveSeries((VarCalendar)calendar, ondate, data);
            }
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarCurveSeries(cal, ondate, data);
        }

        if (calendar instanceof VarScalar) {
            calendar = (Var) this.context.getCalendarCache().get(((VarScalar) calendar).getValue());
        }
        return new VarCurveSeries((VarCalendar) calendar, ondate, data);
    }

    @ODSLMethod(description = "Creates a new Curve Series", returns = "CurveSeries", params = {
            @ODSLParameter(name="calendar", type="Calendar", description = "The calendar for the timeseries of this curve timeseries"),
            @ODSLParameter(name="ondate", type="CurveDate", description = "The date index for this curve timeseries"),
            @ODSLParameter(name="start", type="VarDate", description = "Start index for curve timeseries"),
            @ODSLParameter(name = "data", type = "List", description = "All the values of this TimeSeries")

    })
    public Var CurveSeries(Var calendar, VarCurveDate ondate,Var start, VarList data) {
        nullCheck(calendar,"Calendar of a curveseries cannot be null");
        nullCheck(ondate,"OnDate of a curveseries cannot be null");
        if (!this.context.isExecutionVisitor()) {
            if (calendar instanceof VarCalendar) {
                return new VarCurveSeries((VarCalendar)calendar, ondate,start.DATE().getDate(), data);
            }
            VarCalendar cal = this.context.getCalendarCache().getLocal(calendar.SCALAR().getValue());
            if (cal==null) {
                cal = new VarCalendar().setCalendar(new BusinessCalendar());
            }
            return new VarCurveSeries(cal, ondate,start.DATE().getDate(), data);
        }

        if (calendar instanceof VarScalar) {
            calendar = (Var) this.context.getCalendarCache().get(((VarScalar) calendar).getValue());
        }
        return new VarCurveSeries((VarCalendar) calendar, ondate,start.DATE().getDate(), data);
    }

    @ODSLMethod(description = "Creates a new Smart Curve", returns = "SmartCurve", params = {

    })
    public Var SmartCurve() {
        return new VarSmartCurve();
    }


    @ODSLMethod(description = "Creates a new Smart Curve using a base curve and expression", returns = "SmartCurve", params = {
            @ODSLParameter(name="base", type="String, Curve or Ref", description = "The BASE curve this curve uses for CurveDates"),
            @ODSLParameter(name="expression", type="String", description = "The expression used to generate the curves")
    })
    public Var SmartCurve(Var base,VarScalar expression) {
        nullCheck(base,"You need to supply a base curve");
        nullCheck(expression,"You need to supply and expression");
        VarSmartCurve sc = new VarSmartCurve();
        sc.setExpression(expression.getValue());
        if (!this.context.isExecutionVisitor()) {
            if (base.getType()==VarType.Scalar) {
                sc.setBaseCurve(base);
            }
            return sc;
        }
        sc.setBaseCurve(base);
        return sc;
    }

    @ODSLMethod(description = "Creates a new Forward Contract", returns = "Contract", params = {
            @ODSLParameter(name="ondate", type="CurveDate", description = "The curve ondate for this contract"),
            @ODSLParameter(name="tenor",type="String",description="The absolute or relative tenor for this contract"),
            @ODSLParameter(name="value",type="Number",description = "The value for this contract")

    })
    public Var Contract(VarCurveDate ondate, VarScalar tenor, VarScalar value) {
        nullCheck(ondate,"OnDate of a contract cannot be null");
        nullCheck(tenor,"Tenor of a contract cannot be null");
        if (value==null || value.getValue().equals("")) {
            value = new VarMissingValue();
        }
        VarContract contract = new VarContract().setOndate(ondate);
        contract.setTenor(tenor.getValue());
        contract.setValue(value.getValue());
        contract.calculateDates();
        return contract;
    }


    @ODSLMethod(description = "Creates a new *Custom* Forward Contract", returns = "Contract", params = {
            @ODSLParameter(name="ondate", type="CurveDate", description = "The curve ondate for this contract"),
            @ODSLParameter(name="tenor",type="String",description="The absolute or relative tenor for this contract"),
            @ODSLParameter(name="value",type="Number",description = "The value for this contract"),
            @ODSLParameter(name="absolute",type="String",description = "The absolute tenor for this contract - uses tenor if null"),
            @ODSLParameter(name="start",type="Date",description = "The start of delivery date for this contract"),
            @ODSLParameter(name="end",type="Date",description = "The end of delivery date for this contract"),
            @ODSLParameter(name="expiry",type="Date",description = "The last trading date for this contract")
    })
    public Var Contract(VarCurveDate ondate, VarScalar tenor, VarScalar value,VarScalar absolute,VarDate start, VarDate end, VarDate expiry) {
        nullCheck(ondate, "OnDate of a contract cannot be null");
        nullCheck(tenor, "Tenor of a contract cannot be null");
        nullCheck(start, "Start date of a custom contract cannot be null");
        nullCheck(end, "End date of a custom contract cannot be null");
        nullCheck(expiry, "Expiry date of a custom contract cannot be null");
        if (value == null) {
            value = new VarMissingValue();
        }
        VarContract contract = new VarContract().setOndate(ondate);
        contract.setTenor(tenor.getValue());
        contract.setValue(value.getValue());
        contract.custom(absolute,start,end,expiry);
        return contract;
    }

    @ODSLMethod(description = "Creates a new *Hybrid* Forward Contract", returns = "Contract", params = {
            @ODSLParameter(name="ondate", type="CurveDate", description = "The curve ondate for this contract"),
            @ODSLParameter(name="tenor",type="String",description="The absolute or relative tenor for this contract"),
            @ODSLParameter(name="value",type="Number",description = "The value for this contract"),
            @ODSLParameter(name="start",type="Date",description = "The start of delivery date for this contract"),
            @ODSLParameter(name="end",type="Date",description = "The end of delivery date for this contract")
    })
    public Var Contract(VarCurveDate ondate, VarScalar tenor, VarScalar value,VarDate start, VarDate end) {
        nullCheck(ondate, "OnDate of a contract cannot be null");
        nullCheck(tenor, "Tenor of a contract cannot be null");
        nullCheck(start, "Start date of a custom contract cannot be null");
        nullCheck(end, "End date of a custom contract cannot be null");
        if (value == null) {
            value = new VarMissingValue();
        }
        VarContract contract = new VarContract().setOndate(ondate);
        contract.setTenor(tenor.getValue());
        contract.setValue(value.getValue());
        contract.customDeliveries(start,end);
        return contract;
    }

    @ODSLMethod(description="Creates a Null variable", returns="Null", params = {
    })
    public Var Null() {
        return new VarNull();
    }

    @ODSLMethod(description = "Creates a new Process", returns = "Process", params = {

    })
    public Var Process() {
        return new VarProcess();
    }


    @ODSLMethod(description = "Creates a new Script", returns = "Script", params = {

    })
    public Var Script() {
        return new VarScript();
    }

    @ODSLMethod(description = "Creates a new Database Index", returns = "Index", params = {

    })
    public VarIndex Index() {
        return new VarIndex();
    }


    @ODSLMethod(description = "Creates a link that can be added to an item", returns = "Reference", params = {

    })
    public VarReference Link(String name, VarReference ref) {
        ref.set_Id(name);
        return ref;
    }

    @ODSLMethod(description = "Creates an event that can be added to an object", returns = "Event", params = {
            @ODSLParameter(name="time",type="Date",description = "The observed time of this event")
    })
    public VarEvent Event(VarDate time) {
        return new VarEvent(time.getDate());
    }

    @ODSLMethod(description = "Creates an event that can be added to an object", returns = "Event", params = {
            @ODSLParameter(name="ondate", type="CurveDate", description = "The ondate for this event"),
            @ODSLParameter(name="tenor", type="String", description = "The tenor for this event")
    })
    public VarEvent Event(VarCurveDate ondate, String tenor) {
        if (!this.context.isExecutionVisitor()) {
            return new VarEvent(ondate.getDate().withTimezone("UTC"));
        }
        VarContract vc = new VarContract(ondate, tenor, "0");
        // The event time uses the ondate converted to UTC, while the timezone set further down is
        // the ondate's own, so the event keeps both the UTC time and the original zone.
        VarEvent ve = new VarEvent(ondate.inTimezone("UTC"));
        ve.getProperties().add("absolute", vc.getProperties().get("absolute"));
        ve.getProperties().add("relative", vc.getProperties().get("relative"));
        ve.getProperties().add("expiry", vc.getProperties().get("expiry"));
        ve.setEventstart(vc.getStart().getDate());
        ve.setEventend(vc.getEnd().getDate());
        ve.setTimezone(ondate.getTimezone());
        return ve;
    }

    @ODSLMethod(description = "Creates a unique object id", returns = "String", params = {

    })
    public VarScalar ObjectId() {
        // Each call builds a new ObjectId and returns its string form as a scalar.
        ObjectId id = new ObjectId();
        return new VarScalar(id.toString());
    }

    @ODSLMethod(description = "Creates a new user task", returns = "Task", params = {

    })
    public VarTask Task() {
        return new VarTask();
    }


    @ODSLMethod(description = "Creates a new matrix", returns = "Matrix", params = {
            @ODSLParameter(name="x", type="Number", description = "The number of rows"),
            @ODSLParameter(name="y",type="Number",description = "The number of columns")

    })
    public VarMatrix Matrix(int y,int x) {
        return new VarMatrix(y,x);
    }

    @ODSLMethod(description = "Creates a new matrix, initialising all values to the provided value", returns = "Matrix", params = {
            @ODSLParameter(name = "y", type = "Number", description = "The number of rows"),
            @ODSLParameter(name = "x", type = "Number", description = "The number of columns"),
            @ODSLParameter(name = "v", type = "Number", description = "The value to initialise the matrix with")

    })
    public VarMatrix Matrix(int y, int x, double v) {
        return new VarMatrix(y,x,v);
    }
    @ODSLMethod(description = "Creates a new matrix from a list of labels", returns = "Matrix", params = {
            @ODSLParameter(name = "labels", type = "List", description = "The labels to use")

    })
    public VarMatrix Matrix(VarList labels) {
        return new VarMatrix(labels);
    }

    @ODSLMethod(description = "Creates a new matrix from a list of labels", returns = "Matrix", params = {
            @ODSLParameter(name = "labels", type = "List", description = "The labels to use"),
            @ODSLParameter(name = "v", type = "Number", description = "The value to initialise the matrix with")

    })
    public VarMatrix Matrix(VarList labels,double v) {
        return new VarMatrix(labels,v);
    }

    @ODSLMethod(description = "Creates a new matrix from a list of labels", returns = "Matrix", params = {
            @ODSLParameter(name = "labels", type = "List", description = "The labels to use")

    })
    public VarMatrix Matrix(VarList ylabels,VarList xlabels) {
        return new VarMatrix(ylabels,xlabels);
    }


    @ODSLMethod(description = "Creates a new matrix from a list of labels", returns = "Matrix", params = {
            @ODSLParameter(name = "labels", type = "List", description = "The labels to use"),
            @ODSLParameter(name = "v", type = "Number", description = "The value to initialise the matrix with")

    })
    public VarMatrix Matrix(VarList ylabels,VarList xlabels,double v) {
        return new VarMatrix(ylabels,xlabels,v);
    }
    @ODSLMethod(description = "Creates a new identity matrix of the given size", returns = "Matrix", params = {
            @ODSLParameter(name = "size", type = "Integer", description = "The size of the matrix")

    })
    public VarMatrix IdentityMatrix(int size) {
        // Builds a size-by-size matrix filled with 0.0, then writes scalar 1.0 on the diagonal
        // through setValue with this context. For size 3 the cells (0,0), (1,1) and (2,2) become
        // 1.0. A size of 0 skips the loop and returns the matrix as built.
        VarMatrix m = Matrix(size,size,0.0);
        for (int i=0;i<size;i++) {
            m.setValue(this.context,i,i,new VarScalar(1.0));
        }
        return m;
    }

    @ODSLMethod(description = "Creates a new string scalar using the supplied text", returns = "String", params = {
            @ODSLParameter(name = "text", type = "String", description = "The text of the string")

    })
    public VarScalar String(String text) {
        // The text arrives as a plain Java String rather than a scalar variable and is wrapped
        // with the two-argument VarScalar constructor, passing true.
        return new VarScalar(text,true);
    }

    @ODSLMethod(description = "Creates a new report", returns = "Report", params = {
    })
    public VarReportConfiguration Report() {
        return new VarReportConfiguration();
    }

    @ODSLMethod(description = "Creates a new report creator", returns = "ReportCreator", params = {
    })
    public VarReportCreator ReportCreator() {
        return new VarReportCreator();
    }

    @ODSLMethod(description = "Creates a new security policy", returns = "Policy", params = {
    })
    public Policy Policy() {
        return new Policy();
    }

    @ODSLMethod(description = "Creates a new coded message", returns = "Message", params = {
    })

    public VarMessage Message(int code, String message) {
        VarMessage vm = new VarMessage().setCode(code);
        vm.setValue(message);
        return vm;
    }

}
