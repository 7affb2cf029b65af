/*
 * Pairs a date with an expiry calendar so that period codes can be resolved to expiry, start and
 * end dates. Each lookup parses the period string through PeriodCodeFactory and asks a freshly
 * built CurveDate, which combines the calendar, the date value and the timezone. The timezone
 * defaults lazily to UTC, and getTradingCalendar exposes the expiry calendar's trading calendar
 * wrapped as a VarCalendar.
 */
package com.velralor.odsl.var.curve;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.calendar.period.PeriodCodeFactory;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarScalar;

import java.time.LocalDate;

public class VarCurveDate extends VarDate {

    private VarExpiryCalendar calendar;

    public VarCurveDate(LocalDate date, VarExpiryCalendar calendar) {
        super(date);
        this.calendar = calendar;
    }

    public VarCurveDate(UTCDate date, VarExpiryCalendar calendar) {
        super(date);
        this.calendar = calendar;
    }

    public VarCurveDate(UTCDate date, ExpiryCalendar calendar) {
        super(date);
        // A raw ExpiryCalendar is wrapped in a new VarExpiryCalendar so the field always holds the
        // wrapper type.
        this.calendar = new VarExpiryCalendar();
        this.calendar.setCalendar(calendar);

    }

    public VarCurveDate(VarDate date, VarExpiryCalendar calendar) {
        // Copies the date value and timezone straight from the source VarDate instead of going
        // through a superclass constructor.
        this.value = date.getDate();
        this.timezone = date.getTimezone();
        this.calendar = calendar;
    }

    public VarCurveDate(VarScalar scalar, VarExpiryCalendar calendar) {
        super(scalar);
        this.calendar = calendar;
    }

    public VarCurveDate(String date, VarExpiryCalendar calendar) {
        super(new VarScalar(date));
        this.calendar = calendar;
    }

    @ODSLProperty(description = "Get the expiry calendar associated with this CurveDate")
    public VarExpiryCalendar getCalendar() {
        return this.calendar;
    }

    public CurveDate getCurveDate() {
        // Rebuilt on every call, so it reflects the current value, timezone and calendar; the
        // calendar must be non-null.
        return new CurveDate(calendar.getCalendar(), value, timezone);
    }

    @ODSLMethod(
            description = "Returns the expiry date for the supplied period code",
            params = {
                    @ODSLParameter(name = "period", type = "Scalar(String)", description = "The period code")
            }
    )
    public VarDate getExpiry(String period) {
        return new VarDate(getCurveDate().getExpiry(PeriodCodeFactory.getPeriodCode(period)));
    }

    @ODSLMethod(
            description = "Returns the start date for the supplied period code",
            params = {
                    @ODSLParameter(name = "period", type = "Scalar(String)", description = "The period code")
            }
    )
    public VarDate getStart(String period) {
        return new VarDate(getCurveDate().getStart(PeriodCodeFactory.getPeriodCode(period)));
    }

    @ODSLMethod(
            description = "Returns the end date for the supplied period code",
            params = {
                    @ODSLParameter(name = "period", type = "Scalar(String)", description = "The period code")
            }
    )
    public VarDate getEnd(String period) {
        return new VarDate(getCurveDate().getEnd(PeriodCodeFactory.getPeriodCode(period)));
    }

    @Override
    public Var _clone() {
        // The clone shares the same VarExpiryCalendar instance; only the date value and timezone
        // are copied.
        VarCurveDate vcd = new VarCurveDate(value, calendar);
        vcd.setTimezone(timezone);
        return vcd;
    }

    @Override
    public String getTimezone() {
        // Stores the UTC default the first time it is read, so later reads and getCurveDate calls
        // see it.
        if (this.timezone == null) {
            this.timezone = "UTC";
        }
        return this.timezone;
    }

    @Override
    public VarCurveDate setTimezone(String timezone) {
        // Returns the narrower type for chaining; null is accepted, and getTimezone later turns it
        // into UTC.
        this.timezone = timezone;
        return this;
    }

    public VarCalendar getTradingCalendar() {
        // The trading calendar comes from the underlying expiry calendar. The wrapper takes its
        // name, and its code becomes the id.
        Calendar tc = this.calendar.getCalendar().getTradingCalendar();
        VarCalendar vc = new VarCalendar().setCalendar(tc).setName(tc.getName());
        vc.set_Id(tc.getCode());
        return vc;
    }

}
