/*
 * Extends the relative-period visitor with end-of-month, end-of-quarter and end-of-year rules
 * built from EndOfPeriod. Each rule is relative when no ABS_YEAR token is present and absolute
 * when it is. A GAS token wraps either result in the matching GasPeriod wrapper.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.grammar.PeriodCodeParser;
import com.velralor.calendar.period.type.EndOfPeriod;
import com.velralor.calendar.period.type.GasPeriod;

import org.antlr.v4.runtime.tree.TerminalNode;

public class GrammarEndPeriod extends GrammarRelative {
    /**
     * Has no null check, unlike GrammarDay's version, so it must only receive tokens the parse
     * tree contains.
     */
    private int toInt(TerminalNode token) {
        return Integer.parseInt(token.toString());
    }

    @Override
    public PeriodCode visitEndOfMonth(PeriodCodeParser.EndOfMonthContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            // Without a year, the PERIOD number goes to the relative code as its only argument.
            RelativePeriodCode pc = new EndOfPeriod().EOM_RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            // With a year, the absolute code gets the year followed by the PERIOD number.
            AbsolutePeriodCode pc = new EndOfPeriod().EOM_ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    @Override
    public PeriodCode visitEndOfQuarter(PeriodCodeParser.EndOfQuarterContext ctx) {
        // Same branching as visitEndOfMonth, using the quarter variants.
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new EndOfPeriod().EOQ_RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            AbsolutePeriodCode pc = new EndOfPeriod().EOQ_ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }

    @Override
    public PeriodCode visitEndOfYear(PeriodCodeParser.EndOfYearContext ctx) {
        if (ctx.ABS_YEAR() == null) {
            RelativePeriodCode pc = new EndOfPeriod().EOY_RELATIVE.setPeriod(toInt(ctx.PERIOD()));
            if (ctx.GAS() != null) {
                return new GasPeriod().RELATIVE.setUnderlying(pc);
            } else {
                return pc;
            }
        } else {
            // End-of-year needs only the year, so no PERIOD is read and 0 fills the period
            // argument.
            AbsolutePeriodCode pc = new EndOfPeriod().EOY_ABSOLUTE.setPeriod(toInt(ctx.ABS_YEAR()), 0);
            if (ctx.GAS() != null) {
                return new GasPeriod().ABSOLUTE.setUnderlying(pc);
            } else {
                return pc;
            }
        }
    }
}
