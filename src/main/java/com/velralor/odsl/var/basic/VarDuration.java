/*
 * Represents a script Duration as a calendar Period (years, months, days) plus an exact Duration
 * for time within a day, with an optional calendar that makes date shifting step through that
 * calendar. Values come from parse, from or between, combine through add and subtract, and are
 * applied to dates by addTo and substractFrom. VarDate.plus and minus read the two parts through
 * the null-safe getters. toString writes the compact unit form that parse reads.
 */
package com.velralor.odsl.var.basic;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarType;

import java.time.Duration;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;

public class VarDuration extends BaseVar  implements Var {

    private String _id;
    /**
     * Year, month and day part; parse folds weeks into days here.
     */
    private Period period = Period.ZERO;
    /**
     * Time part; from and between put the remainder below one day here.
     */
    private Duration duration = Duration.ZERO;
    /**
     * When set, addTo and substractFrom step through this calendar instead of using plain
     * arithmetic; _clone, add and subtract do not carry it.
     */
    private VarCalendar calendar;

    @Override
    public VarType getType() {
        return VarType.Duration;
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

    public VarCalendar getCalendar() {
        return calendar;
    }

    public VarDuration setCalendar(VarCalendar calendar) {
        this.calendar = calendar;
        return this;
    }

    /**
     * Null-safe view; several methods below read the field directly instead.
     */
    public Period getPeriod() {
        if (period == null) return Period.ZERO;
        return period;
    }

    public VarDuration setPeriod(Period period) {
        this.period = period;
        return this;
    }

    public Duration getDuration() {
        if (duration == null) return Duration.ZERO;
        return duration;
    }

    public VarDuration setDuration(Duration duration) {
        this.duration = duration;
        return this;
    }

    @ODSLProperty(description = "Get the number of years in this duration")
    public VarScalar getYears() {
        return new VarScalar(""+this.getPeriod().getYears());
    }

    @ODSLProperty(description = "Get the number of months in this duration")
    public VarScalar getMonths() {
        return new VarScalar(""+this.getPeriod().getMonths());
    }

    @ODSLProperty(description = "Get the number of days in this duration")
    public VarScalar getDays() {
        return new VarScalar(""+this.getPeriod().getDays());
    }

    @ODSLProperty(description = "Get the number of hours in this duration")
    public VarScalar getHours() {
        // Counts whole hours of the time part only, so period days are not included: 1D2h gives 2.
        long s = duration.getSeconds();
        long h = s / 3600L;
        return new VarScalar(""+h);
    }

    @ODSLProperty(description = "Get the number of minutes in this duration")
    public VarScalar getMinutes() {
        long s = duration.getSeconds();
        long h = s / 3600L;
        // Minutes left after the whole hours: 12310 seconds is 3 hours, then (12310 - 10800) / 60
        // = 25 minutes, which leaves 10 for getSeconds.
        long m = (s - h*3600L)/60L;
        return new VarScalar(""+m);
    }

    @ODSLProperty(description = "Get the number of seconds in this duration")
    public VarScalar getSeconds() {
        long s = duration.getSeconds();
        long h = s / 3600L;
        long m = (s - h*3600L)/60L;
        long sec = s - (h * 3600L + m*60L);
        return new VarScalar(""+sec);
    }


    @Override
    public Var _clone() {
        // Copies period and duration only; calendar and id start unset.
        return new VarDuration().setPeriod(period).setDuration(duration);
    }

    public static VarDuration between(Temporal start, Temporal end) {
        // Measures in milliseconds, so anything finer is truncated before the split into days and
        // remainder.
        return VarDuration.from(start.until(end, ChronoUnit.MILLIS));
    }

    public static VarDuration from(long time) {

        // Whole days go to the period and the rest to the duration: 90000000 ms gives 1 day plus
        // 3600000 ms, that is 1D1h. Integer division truncates toward zero, so negative input
        // gives negative days and a negative remainder.
        int days = (int)(time/(1000*60*60*24));
        Period p = Period.ZERO.plusDays(days);
        long intra = time - (days * (1000L*60*60*24));
        Duration d = Duration.ZERO.plus(intra, ChronoUnit.MILLIS);
        VarDuration vd = new VarDuration().setDuration(d).setPeriod(p);
        return vd;
    }

    public static VarDuration parse(String dur) {
        Period p = Period.ZERO;
        Duration d = Duration.ZERO;
        int cnt = 0;
        // Digits build up a count, and each unit letter adds that count and resets it: "2W3D12h"
        // gives 17 days and 12 hours. Uppercase M means months and lowercase m means minutes;
        // other characters are skipped, and trailing digits with no unit are dropped.
        for(int i=0; i<dur.length(); i++) {
            char c = dur.charAt(i);
            switch(c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    int j = (c-48);
                    cnt = cnt > 0 ? cnt * 10 + j : j;
                    break;
                case 'Y': p=p.plusYears(cnt); cnt=0; break;
                case 'M': p=p.plusMonths(cnt); cnt=0; break;
                case 'W': p=p.plusDays(7*cnt); cnt=0; break;
                case 'D': p=p.plusDays(cnt); cnt=0; break;
                case 'h': d=d.plusHours(cnt); cnt=0; break;
                case 'm': d=d.plusMinutes(cnt); cnt=0; break;
                case 's': d=d.plusSeconds(cnt); cnt=0; break;
                default: break;
            }
        }
        return new VarDuration().setPeriod(p).setDuration(d);
    }

    public UTCDate addTo(UTCDate d) {
        // With a calendar, each positive component is applied in the order years, months, days,
        // seconds. The year, month and second steps are each followed by aligning forwards through
        // the calendar, while days are counted by calendar.move. Only whole seconds of the
        // duration are used, and zero or negative components are skipped.
        if (calendar != null) {
            if ( period.getYears()>0 ) {
                d = d.plus(period.getYears(), ChronoUnit.YEARS);
                d = calendar.getCalendar().alignForwards(d);
            }
            if ( period.getMonths()>0 ) {
                d = d.plus(period.getMonths(), ChronoUnit.MONTHS);
                d = calendar.getCalendar().alignForwards(d);
            }
            if ( period.getDays()>0 ) {
                d = calendar.getCalendar().move(d, period.getDays());
            }
            if ( duration.getSeconds()>0 ) {
                d = d.plus(duration.getSeconds(), ChronoUnit.SECONDS);
                d = calendar.getCalendar().alignForwards(d);
            }
            return d;
        } else  {
            // Without a calendar, plain period arithmetic and then duration arithmetic are applied
            // to the date.
            return d.plus(this.getPeriod()).plus(this.getDuration());
        }
    }

    public UTCDate substractFrom(UTCDate d) {
        // Mirror of addTo: moves backwards and aligns backwards after each step.
        if (calendar != null) {
            if ( period.getYears()>0 ) {
                d = d.minus(period.getYears(), ChronoUnit.YEARS);
                d = calendar.getCalendar().alignBackwards(d);
            }
            if ( period.getMonths()>0 ) {
                d = d.minus(period.getMonths(), ChronoUnit.MONTHS);
                d = calendar.getCalendar().alignBackwards(d);
            }
            if ( period.getDays()>0 ) {
                d = calendar.getCalendar().move(d, -period.getDays());
            }
            if ( duration.getSeconds()>0 ) {
                d = d.minus(duration.getSeconds(), ChronoUnit.SECONDS);
                d = calendar.getCalendar().alignBackwards(d);
            }
            return d;
        } else  {
            return d.minus(this.getPeriod()).minus(this.getDuration());
        }
    }

    public VarDuration add(VarDuration dur) {
        // Units are added separately without normalising, so 1M plus 30D stays 1M30D; the calendar
        // is not carried.
        Period p = period.plus(dur.period);
        Duration d = duration.plus(dur.duration);
        return new VarDuration().setPeriod(p).setDuration(d);
    }

    public VarDuration subtract(VarDuration dur) {
        Period p = period.minus(dur.period);
        Duration d = duration.minus(dur.duration);
        return new VarDuration().setPeriod(p).setDuration(d);
    }

    @Override
    public String toString() {
        // Only positive components are written, weeks appear as days and sub-second parts are
        // dropped, so parse("2W") prints as 14D and a zero duration prints as an empty string.
        StringBuilder sb = new StringBuilder();
        if (period.getYears()>0) sb.append(period.getYears()).append("Y");
        if (period.getMonths()>0) sb.append(period.getMonths()).append("M");
        if (period.getDays()>0) sb.append(period.getDays()).append("D");

        if (duration.getSeconds()>0) {
            long s = duration.getSeconds();
            long h = s / 3600L;
            long m = (s - h*3600L)/60L;
            long sec = s - (h * 3600L + m*60L);
            if (h>0) sb.append(h).append("h");
            if (m>0) sb.append(m).append("m");
            if (sec>0) sb.append(sec).append("s");
        }

        return sb.toString();
    }

    @Override
    public Var applyChanges(Var update) {
        // Replaces this value with the update, unlike VarDate, which keeps itself.
        return update;
    }
}
