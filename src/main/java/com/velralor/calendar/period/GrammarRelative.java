/*
 * Builds PeriodCode objects for relative single-day and balance-of-period codes, as a parse-tree
 * visitor layered on GrammarDay. Each visit method creates a new code object for the matched rule.
 * Where the rule carries a GAS token, that object is wrapped in the FIXED facet of a new
 * GasPeriod.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.grammar.PeriodCodeParser;
import com.velralor.calendar.period.type.Balance;
import com.velralor.calendar.period.type.GasPeriod;

public class GrammarRelative extends GrammarDay {


    /**
     * The start offset defaults to 0. An ENDDAY token has its first and last characters stripped
     * and the rest parsed, so a five-character token with 12 in the middle gives offset 12, and
     * non-numeric text throws NumberFormatException. Any balance without a BOM, BOQ or BOW token
     * falls through to BOY.
     */
    @Override
    public PeriodCode visitBalance(PeriodCodeParser.BalanceContext ctx) {
        int startOffset = 0;
        if (ctx.ENDDAY() != null) {
            String sd = ctx.ENDDAY().getText();
            sd = sd.substring(1, sd.length() - 1);
            startOffset = Integer.parseInt(sd);
        }
        FixedPeriodCode pc;
        if (ctx.BOM() != null) {
            pc = new Balance.BOM().setStartOffset(startOffset);
        } else if (ctx.BOQ() != null) {
            pc = new Balance.BOQ().setStartOffset(startOffset);
        } else if (ctx.BOW() != null) {
            pc = new Balance.BOW().setStartOffset(startOffset);
        } else {
            pc = new Balance.BOY().setStartOffset(startOffset);
        }
        if (ctx.GAS() != null) {
            return new GasPeriod().FIXED.setUnderlying(pc);
        } else {
            return pc;
        }
    }

    /**
     * A GAS token wraps the within-day code in GasPeriod's FIXED facet, the same way visitBalance
     * does.
     */
    @Override
    public PeriodCode visitWithinDay(PeriodCodeParser.WithinDayContext ctx) {
        if (ctx.GAS() != null) {
            return new GasPeriod().FIXED.setUnderlying(new com.velralor.calendar.period.type.Short.WD());
        } else {
            return new com.velralor.calendar.period.type.Short.WD();
        }
    }

    /**
     * A dated rule yields the same Short.SPOT type as visitSpot, so the two inputs cannot be told
     * apart afterwards.
     */
    @Override
    public PeriodCode visitDated(PeriodCodeParser.DatedContext ctx) {
        return new com.velralor.calendar.period.type.Short.SPOT();
    }

    @Override
    public PeriodCode visitSpot(PeriodCodeParser.SpotContext ctx) {
        return new com.velralor.calendar.period.type.Short.SPOT();
    }

    @Override
    public PeriodCode visitPrompt(PeriodCodeParser.PromptContext ctx) {
        return new com.velralor.calendar.period.type.Short.PROMPT();
    }

    /**
     * Saturday and Sunday follow the same GAS wrapping as visitWithinDay.
     */
    @Override
    public PeriodCode visitSaturday(PeriodCodeParser.SaturdayContext ctx) {
        if (ctx.GAS() != null) {
            return new GasPeriod().FIXED.setUnderlying(new com.velralor.calendar.period.type.Short.SAT());
        } else {
            return new com.velralor.calendar.period.type.Short.SAT();
        }
    }

    @Override
    public PeriodCode visitSunday(PeriodCodeParser.SundayContext ctx) {
        if (ctx.GAS() != null) {
            return new GasPeriod().FIXED.setUnderlying(new com.velralor.calendar.period.type.Short.SUN());
        } else {
            return new com.velralor.calendar.period.type.Short.SUN();
        }
    }
}
