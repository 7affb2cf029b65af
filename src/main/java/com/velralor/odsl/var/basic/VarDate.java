/*
 * Wraps a UTCDate as a script Date variable with a separate timezone label, and gives scripts
 * calendar stepping, comparisons, field properties, duration arithmetic and tenor strings. The
 * stored value and the label are kept apart: setTimezone only relabels, while withTimezone also
 * rewrites the value, and the field properties read the stored value rather than a zone-converted
 * copy. Methods that take a calendar accept either a calendar variable or a scalar name, which
 * they resolve through the context's calendar cache; when no calendar resolves, they fall back to
 * plain day arithmetic. Stepping and duration methods return new instances that carry this
 * instance's timezone label.
 */
package com.velralor.odsl.var.basic;

import com.velralor.calendar.Calendar;
import com.velralor.calendar.DateHelper;
import com.velralor.calendar.HolidayCalendar;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarType;

import java.lang.reflect.Parameter;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.time.temporal.WeekFields;
import java.util.Date;

public class VarDate extends BaseVar implements Var {

    /**
     * Identifier stored by set_Id and returned by getId; null until set.
     */
    private String _id;
    /**
     * Besides the constructors, only withTimezone reassigns this object's value; plus and minus
     * write the value of their clone.
     */
    protected UTCDate value = new UTCDate();

    @ODSLProperty(description = "The timezone of this date")
    protected String timezone = "UTC";

    public VarDate() {
    }

    public VarDate(LocalDate date) {
        this.value = new UTCDate(date);
    }

    public VarDate(UTCDate date) {
        this.value = new UTCDate(date);
    }

    /**
     * Numeric scalars are read as epoch milliseconds on the UTC clock, so 86400000 gives exactly
     * one day after the epoch; any other text goes through DateHelper.parse.
     */
    public VarDate(VarScalar scalar) {
        if (scalar.isNumeric()) {
            long v = Long.parseLong(scalar.getValue());
            this.value = new UTCDate(LocalDateTime.ofInstant(new Date(v).toInstant(), ZoneId.of("UTC")));
        } else {
            String date = scalar.getValue();
            this.value = DateHelper.parse(date);
        }
    }

    public UTCDate getDate() {
        return value;
    }

    /**
     * Converts the stored value into the label's timezone; getDate returns the unconverted value.
     */
    public UTCDate getLocalDate() {
        return value.inTimezone(timezone);
    }

    /**
     * Converts into the timezone, then attaches the same zone to that local date-time, so plus and
     * minus can do calendar arithmetic in the zone's local time.
     */
    public ZonedDateTime getZonedDateTime() {
        return getDate().inTimezone(timezone).getLocalDateTime().atZone(ZoneId.of(timezone));
    }

    @Override
    public VarType getType() {
        return VarType.Date;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    /**
     * A null string yields a default VarDate instead of an error; any parse failure is rethrown as
     * a script conversion error that carries the input text.
     */
    public static VarDate parse(String date) {
        if (date == null) {
            return new VarDate();
        }
        try {
            return new VarDate(DateHelper.parse(date));
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", "", date, "");
        }
    }

    /**
     * Like parse(String) but with an explicit pattern, which is also put in the error; null is not
     * special-cased here.
     */
    public static VarDate parse(String date, String format) {
        try {
            return new VarDate(DateHelper.parse(date, format));
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SCRIPT_VAR_CONVERT_ERROR, "", "", date, format);
        }
    }

    @ODSLMethod(description = "Returns a new Date as the next calendar day after this one", params = {})
    public VarDate next() {
        return new VarDate(this.value.plus(1L, ChronoUnit.DAYS)).setTimezone(this.timezone);
    }

    @ODSLMethod(description = "Returns a new Date as the next day after this one using the supplied calendar",
            params = {
                    @ODSLParameter(name = "Calendar", type = "Calendar or Scalar", description = "The calendar to calculate the next day")
            })
    public VarDate next(OpenDSLContext context, Var calendar) {
        // A missing calendar argument means plain one-day stepping.
        if (calendar == null) {
            return new VarDate(this.value.plus(1L, ChronoUnit.DAYS)).setTimezone(this.timezone);
        }
        if (calendar.getType() == VarType.Calendar) {
            return new VarDate(((VarCalendar) calendar).getCalendar().nextInterval(value)).setTimezone(this.timezone);
        }
        // A scalar is taken as a calendar name looked up in the context cache; an unknown name
        // drops through to the plain one-day step below.
        if (calendar.getType() == VarType.Scalar) {
            VarCalendar vc = context.getCalendarCache().get(((VarScalar) calendar).getValue());
            if (vc != null) {
                return new VarDate(vc.getCalendar().nextInterval(value)).setTimezone(this.timezone);
            }
        }
        // Reached for unresolved names and for any argument type other than Calendar or Scalar.
        return new VarDate(this.value.plus(1L, ChronoUnit.DAYS)).setTimezone(this.timezone);
    }

    @ODSLMethod(description = "Returns a new Date as the previous calendar day before this one", params = {})
    public VarDate previous() {
        // Unlike next(), the step is taken on the value converted into this timezone, and the
        // result goes through withTimezone rather than only being relabelled with setTimezone.
        return new VarDate(this.inTimezone(this.timezone).minus(1L, ChronoUnit.DAYS)).withTimezone(this.timezone);
    }

    @ODSLMethod(description = "Returns a new Date as the previous day before this one using the supplied calendar",
            params = {
                    @ODSLParameter(name = "Calendar", type = "Calendar or Scalar", description = "The calendar to calculate the previous day")
            })
    public VarDate previous(OpenDSLContext context, Var calendar) {
        // Resolution mirrors next(context, calendar), using prevInterval and falling back to
        // subtracting one day.
        if (calendar == null) {
            return new VarDate(this.value.minus(1L, ChronoUnit.DAYS)).setTimezone(this.timezone);
        }
        if (calendar.getType() == VarType.Calendar) {
            return new VarDate(((VarCalendar) calendar).getCalendar().prevInterval(value)).setTimezone(this.timezone);
        }
        if (calendar.getType() == VarType.Scalar) {
            VarCalendar vc = context.getCalendarCache().get(((VarScalar) calendar).getValue());
            if (vc != null) {
                return new VarDate(vc.getCalendar().prevInterval(value)).setTimezone(this.timezone);
            }
        }
        return new VarDate(this.value.minus(1L, ChronoUnit.DAYS)).setTimezone(this.timezone);
    }

    @ODSLMethod(description = "Returns true if this date is before the supplied date",
            params = {
                    @ODSLParameter(name = "other", type = "Date", description = "The date to compare against")
            })
    public VarScalar isBefore(VarDate other) {
        // Strict comparison: equal values give FALSE here and in isAfter, as when a date is
        // compared with its own clone.
        if (this.value.isBefore(other.value)) return VarScalar.TRUE;
        return VarScalar.FALSE;
    }

    @ODSLMethod(description = "Returns true if this date is after the supplied date",
            params = {
                    @ODSLParameter(name = "other", type = "Date", description = "The date to compare against")
            })
    public VarScalar isAfter(VarDate other) {
        if (this.value.isAfter(other.value)) return VarScalar.TRUE;
        return VarScalar.FALSE;
    }

    @ODSLMethod(description = "Returns true if this date is a holiday using the supplied calendar",
            params = {
                    @ODSLParameter(name = "Calendar", type = "Calendar or Scalar", description = "The calendar to calculate the holiday")
            })
    public VarScalar isHoliday(OpenDSLContext context, Var calendar) {
        // Gives FALSE rather than failing when the calendar is absent, cannot be resolved or is
        // not a HolidayCalendar; only a HolidayCalendar can report TRUE.
        if (calendar == null) {
            return VarScalar.FALSE;
        }
        Calendar c = null;
        if (calendar.getType() == VarType.Calendar) {
            c = ((VarCalendar) calendar).getCalendar();
        }
        if (calendar.getType() == VarType.Scalar) {
            VarCalendar vc = context.getCalendarCache().get(((VarScalar) calendar).getValue());
            if (vc != null) {
                c = vc.getCalendar();
            }
        }

        if (c == null) {
            return VarScalar.FALSE;
        }

        if (c instanceof HolidayCalendar) {
            boolean hol = ((HolidayCalendar) c).isHoliday(this.value);
            if (hol) {
                return VarScalar.TRUE;
            }
        }

        return VarScalar.FALSE;
    }

    @ODSLProperty(description = "Get the name of the day of the week, e.g. Monday")
    public VarScalar getDow() {
        // Reads the stored value, not the value converted into timezone; every field property
        // below does the same.
        return new VarScalar("", this.value.getDayOfWeek().toString());
    }

    @ODSLProperty(description = "Get the hour of the day from 0 to 23")
    public VarScalar getHour() {
        return new VarScalar("", "" + this.value.get(ChronoField.HOUR_OF_DAY));
    }

    @ODSLProperty(description = "Get the minute of the hour from 0 to 59")
    public VarScalar getMinute() {
        return new VarScalar("", "" + this.value.get(ChronoField.MINUTE_OF_HOUR));
    }

    @ODSLProperty(description = "Get the second of the minute from 0 to 59")
    public VarScalar getSecond() {
        return new VarScalar("", "" + this.value.get(ChronoField.SECOND_OF_MINUTE));
    }

    @ODSLProperty(description = "Get the day of the month")
    public VarScalar getDay() {
        return new VarScalar("", "" + this.value.get(ChronoField.DAY_OF_MONTH));
    }

    @ODSLProperty(description = "Get the month of the year from 1 to 12")
    public VarScalar getMonth() {
        return new VarScalar("", "" + this.value.get(ChronoField.MONTH_OF_YEAR));
    }

    @ODSLProperty(description = "Get the name of the month, e.g. JANUARY")
    public VarScalar getMonthName() {
        return new VarScalar("", "" + this.value.getLocalDate().getMonth().toString());
    }

    @ODSLProperty(description = "Get the week of the year")
    public VarScalar getWeek() {
        // Uses ISO week-based numbering, so days near the start of a year can belong to week 52 or
        // 53 of the previous week-based year.
        return new VarScalar("", "" + this.value.get(WeekFields.ISO.weekOfWeekBasedYear()));
    }

    @ODSLProperty(description = "Get the week of the year")
    public VarScalar getWeekOfMonth() {
        // Counts blocks of seven days from the first of the month: days 1 to 7 give 1, days 8 to
        // 14 give 2, and day 29 gives 5.
        return new VarScalar("", "" + this.value.get(ChronoField.ALIGNED_WEEK_OF_MONTH));
    }

    @ODSLProperty(description = "Get the year")
    public VarScalar getYear() {
        return new VarScalar("", "" + this.value.get(ChronoField.YEAR));
    }

    @ODSLProperty(description = "in millis")
    public VarScalar getMillis() {
        // Milliseconds since the epoch, reading the stored local date-time as UTC whatever the
        // label; tryConvert gives seconds instead.
        return new VarScalar("", "" + this.value.getLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli());
    }

    @ODSLProperty(description = "Get the quarter")
    public VarScalar getQuarter() {
        // Quarters of three months: months 1 to 3 give 1, and May gives 2.
        return new VarScalar("", ""+this.value.get(IsoFields.QUARTER_OF_YEAR));
    }

    @Override
    public Var _clone() {
        // Copy with the same value and timezone label; _id is not carried over.
        return new VarDate(this.value).setTimezone(this.timezone);
    }

    @Override
    public Var applyChanges(Var update) {
        // Updates are ignored; this instance is returned with its value unchanged.
        return this;
    }

    @Override
    public String toString() {
        // A null or "UTC" label prints the stored value directly; any other label prints the value
        // converted into that zone.
        if (this.timezone != null && !this.timezone.equals("UTC")) {
            return this.inTimezone(this.timezone).toString();
        } else {
            return value.toString();
        }
    }

    @ODSLMethod(description = "Returns this date/time in the supplied timezone",
            params = {
                    @ODSLParameter(name = "timezone", type = "String id of timezone", description = "The timezone to convert this date to")
            })
    public UTCDate inTimezone(String timezone) {
        // Gives a UTCDate, not a VarDate, and leaves this variable's label unchanged.
        return this.value.inTimezone(timezone);
    }

    public String getTimezone() {
        // When the field was set to null, writes the default back into the field.
        if (this.timezone == null) timezone = "UTC";
        return this.timezone;
    }

    public VarDate setTimezone(String timezone) {
        // Relabels only; the stored value is not converted.
        this.timezone = timezone;
        return this;
    }

    public VarDate withTimezone(String timezone) {
        // Rewrites the stored value through UTCDate.withTimezone and then relabels; this mutates
        // and returns this instance.
        this.value = this.value.withTimezone(timezone);
        return this.setTimezone(timezone);
    }

    /**
     * The period part (years, months, days) is added to the zoned date-time in this timezone, so a
     * one-day step follows local calendar days across offset changes; the result is brought back
     * to a UTC local date-time. The exact duration part is added afterwards. Zero parts are
     * skipped, so a zero duration returns an unchanged copy.
     */
    public VarDate plus(VarDuration duration) {
        VarDate dt = (VarDate) this._clone();
        if (!duration.getPeriod().isZero()) {
            ZonedDateTime zdt = getZonedDateTime().plus(duration.getPeriod());
            LocalDateTime ldt = LocalDateTime.ofInstant(zdt.toInstant(), ZoneOffset.UTC);
            dt.value = new UTCDate(ldt);
        }
        if (!duration.getDuration().isZero()) {
            dt.value = dt.value.plus(duration.getDuration());
        }
        return dt;
    }

    /**
     * Mirrors plus: subtracts the period in local zoned time first and then the exact duration.
     */
    public VarDate minus(VarDuration duration) {
        VarDate dt = (VarDate) this._clone();
        if (!duration.getPeriod().isZero()) {
            ZonedDateTime zdt = getZonedDateTime().minus(duration.getPeriod());
            LocalDateTime ldt = LocalDateTime.ofInstant(zdt.toInstant(), ZoneOffset.UTC);
            dt.value = new UTCDate(ldt);
        }
        if (!duration.getDuration().isZero()) {
            dt.value = dt.value.minus(duration.getDuration());
        }
        return dt;
    }

    @Override
    public Object tryConvert(Parameter parameter) {
        // Chooses by the lowercased simple name of the parameter type, so long and Long both match
        // "long"; numeric targets get epoch seconds read as UTC, not milliseconds.
        String tp = parameter.getType().getSimpleName().toLowerCase();
        switch (tp) {
            case "long":
                return this.getDate().getLocalDateTime().toEpochSecond(ZoneOffset.UTC);
            case "integer":
            case "int":
                return (int) (this.getDate().getLocalDateTime().toEpochSecond(ZoneOffset.UTC));
            case "double":
                return (double) (this.getDate().getLocalDateTime().toEpochSecond(ZoneOffset.UTC));
            case "string":
                return this.toString();
            case "utcdate":
                return this.getDate();

        }
        return super.tryConvert(parameter);
    }

    @ODSLProperty(description = "Get the absolute hourly tenor from this date")
    public String getHourlyTenor() {
        UTCDate vtz = this.value.inTimezone(timezone);
        String f = DateHelper.format(this.value, "yyyy'D'MMdd-'H{per}['XXX']'", this.timezone);
        int per = vtz.get(ChronoField.HOUR_OF_DAY);
        f = f.replace("{per}", new DecimalFormat("00").format(per));
        return f;
    }

    @ODSLProperty(description = "Get the absolute half hourly tenor from this date")
    public String getHalfHourlyTenor() {
        UTCDate vtz = this.value.inTimezone(timezone);
        String f = DateHelper.format(this.value, "yyyy'D'MMdd-'HH{per}['XXX']'", this.timezone);
        // The period number counts half hours from local midnight, 0 to 47, using integer
        // division: 13:45 gives 13*2 + 45/30 = 27.
        int per = vtz.get(ChronoField.HOUR_OF_DAY) * 2 + vtz.get(ChronoField.MINUTE_OF_HOUR) / 30;
        f = f.replace("{per}", new DecimalFormat("00").format(per));
        return f;
    }

    @ODSLProperty(description = "Get the absolute quarter hourly tenor from this date")
    public String getQuarterHourlyTenor() {
        UTCDate vtz = this.value.inTimezone(timezone);
        String f = DateHelper.format(this.value, "yyyy'D'MMdd-'QH{per}['XXX']'", this.timezone);
        // Quarter hours from local midnight, 0 to 95: 13:45 gives 13*4 + 45/15 = 55.
        int per = vtz.get(ChronoField.HOUR_OF_DAY) * 4 + vtz.get(ChronoField.MINUTE_OF_HOUR) / 15;
        f = f.replace("{per}", new DecimalFormat("00").format(per));
        return f;
    }


}
