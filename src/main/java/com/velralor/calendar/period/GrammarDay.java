/*
 * Turns PeriodCode parse-tree nodes for quarter-hours, hours, half-hours, days and day-ahead
 * periods into PeriodCode objects. Each visit method picks relative or absolute by whether a
 * dayperiod child is present. Relative codes take the PERIOD number as their offset. Absolute
 * codes take the year from ABS_YEAR and split a four-digit PERIOD into month and day of month. An
 * optional bracketed timezone selects the timezone overload of setPeriod, and a GAS token wraps
 * the result in a GasPeriod of the same kind.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.grammar.PeriodCodeBaseVisitor;
import com.velralor.calendar.period.grammar.PeriodCodeParser;
import com.velralor.calendar.period.type.Day;
import com.velralor.calendar.period.type.DayAhead;
import com.velralor.calendar.period.type.GasPeriod;
import com.velralor.calendar.period.type.HalfHour;
import com.velralor.calendar.period.type.Hour;
import com.velralor.calendar.period.type.QuarterHour;

import org.antlr.v4.runtime.tree.TerminalNode;

public class GrammarDay  extends PeriodCodeBaseVisitor<PeriodCode> {
    /**
     * Missing optional tokens read as 0, so an absent ABS_YEAR or PERIOD yields 0 rather than an
     * exception.
     */
    private int toInt(TerminalNode token) {
        if (token != null) {
            return Integer.parseInt(token.toString());
        }
        return 0;
    }

    /**
     * Takes the first two digits of a month-day token, so "0301" gives 3; any length other than 4
     * throws.
     */
    private int toMonth(TerminalNode token) {
        String t = token.toString();
        if (t.length() == 4) {
            return Integer.parseInt(t.substring(0, 2));
        }
        throw new RuntimeException("Cannot convert " + t + " to a monthday, needs to be 4 characters long, e.g. 0301 for the 1st of March");
    }

    /**
     * Takes the last two digits of the same token, so "0301" gives 1, under the same
     * four-character rule.
     */
    private int toDOM(TerminalNode token) {
        String t = token.toString();
        if (t.length() == 4) {
            return Integer.parseInt(t.substring(2));
        }
        throw new RuntimeException("Cannot convert " + t + " to a monthday, needs to be 4 characters long, e.g. 0301 for the 1st of March");
    }

    @Override
    public PeriodCode visitQuarterHour(PeriodCodeParser.QuarterHourContext ctx) {
        // No dayperiod means a relative quarter-hour whose PERIOD is the offset.
        if (ctx.dayperiod() == null) {
            if (ctx.tz() != null) {
                // The TZNAME text keeps its square brackets, so they are stripped before the name
                // is handed to setPeriod.
                String timezone = ctx.tz().TZNAME().toString().replace("[", "").replace("]", "");
                return new QuarterHour().RELATIVE.setPeriod(toInt(ctx.PERIOD()), timezone);
            }
            return new QuarterHour().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
        } else {
            if (ctx.tz() != null) {
                String timezone = ctx.tz().TZNAME().toString().replace("[", "").replace("]", "");
                // Argument order is year, month, timezone, then the varargs day of month and the
                // PERIOD number within that day; the inner PERIOD is the date token, and the outer
                // one is the quarter-hour.
                return new QuarterHour().ABSOLUTE.setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), timezone, toDOM(ctx.dayperiod().PERIOD()), toInt(ctx.PERIOD()));
            }
            return new QuarterHour().ABSOLUTE.setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), toDOM(ctx.dayperiod().PERIOD()), toInt(ctx.PERIOD()));
        }
    }

    @Override
    public PeriodCode visitHour(PeriodCodeParser.HourContext ctx) {
        // Same relative/absolute and timezone branching as visitQuarterHour, differing only in the
        // Hour type.
        if (ctx.dayperiod() == null) {
            if (ctx.tz() != null) {
                String timezone = ctx.tz().TZNAME().toString().replace("[", "").replace("]", "");
                return new Hour().RELATIVE.setPeriod(toInt(ctx.PERIOD()), timezone);
            }
            return new Hour().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
        } else {
            if (ctx.tz() != null) {
                String timezone = ctx.tz().TZNAME().toString().replace("[", "").replace("]", "");
                return new Hour().ABSOLUTE.setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), timezone, toDOM(ctx.dayperiod().PERIOD()), toInt(ctx.PERIOD()));
            }
            return new Hour().ABSOLUTE.setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), toDOM(ctx.dayperiod().PERIOD()), toInt(ctx.PERIOD()));
        }
    }

    @Override
    public PeriodCode visitHalfHour(PeriodCodeParser.HalfHourContext ctx) {
        // Mirrors visitQuarterHour and visitHour for the HalfHour type.
        if (ctx.dayperiod() == null) {
            if (ctx.tz() != null) {
                String timezone = ctx.tz().TZNAME().toString().replace("[", "").replace("]", "");
                return new HalfHour().RELATIVE.setPeriod(toInt(ctx.PERIOD()), timezone);
            }
            return new HalfHour().RELATIVE.setPeriod(toInt(ctx.PERIOD()));
        } else {
            if (ctx.tz() != null) {
                String timezone = ctx.tz().TZNAME().toString().replace("[", "").replace("]", "");
                return new HalfHour().ABSOLUTE.setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), timezone, toDOM(ctx.dayperiod().PERIOD()), toInt(ctx.PERIOD()));
            }
            return new HalfHour().ABSOLUTE.setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), toDOM(ctx.dayperiod().PERIOD()), toInt(ctx.PERIOD()));
        }
    }

    @Override
    public PeriodCode visitDay(PeriodCodeParser.DayContext ctx) {
        // Days carry no timezone; the relative branch reads the GAS flag from this node, and the
        // absolute branches read it from the dayperiod child.
        if (ctx.dayperiod() == null) {
            RelativePeriodCode pc = new Day.RELATIVE(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            // A DAYAHEAD token inside dayperiod turns an absolute date into a DayAhead code
            // instead of a plain Day, with the same year, month and day-of-month split.
            if (ctx.dayperiod().DAYAHEAD() != null) {
                AbsolutePeriodCode pc = new DayAhead.ABSOLUTE().setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), toDOM(ctx.dayperiod().PERIOD()));
                if (ctx.dayperiod().GAS() != null) {
                    return new GasPeriod().ABSOLUTE.setUnderlying(pc);
                } else {
                    return pc;
                }
            } else {
                AbsolutePeriodCode pc = new Day.ABSOLUTE().setPeriod(toInt(ctx.dayperiod().ABS_YEAR()), toMonth(ctx.dayperiod().PERIOD()), toDOM(ctx.dayperiod().PERIOD()));
                if (ctx.dayperiod().GAS() != null) {
                    return new GasPeriod().ABSOLUTE.setUnderlying(pc);
                } else {
                    return pc;
                }
            }
        }
    }

    @Override
    public PeriodCode visitDayahead(PeriodCodeParser.DayaheadContext ctx) {
        // Relative day-ahead only; absolute day-ahead dates arrive through the DAYAHEAD token
        // handled in visitDay.
        RelativePeriodCode pc = new DayAhead.RELATIVE(toInt(ctx.PERIOD()));
        if (ctx.GAS() != null) {
            return new GasPeriod().RELATIVE.setUnderlying(pc);
        } else {
            return pc;
        }
    }
}
