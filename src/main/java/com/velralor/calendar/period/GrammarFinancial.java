/*
 * Adds financial tenors to the end-period and relative rules it inherits. Fixed tenors map to
 * parameterless Financial types, while week, month and year tenors carry a count.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.grammar.PeriodCodeParser;
import com.velralor.calendar.period.type.Financial;

import org.antlr.v4.runtime.tree.TerminalNode;

public class GrammarFinancial extends GrammarEndPeriod {

    private int toInt(TerminalNode token) {
        return Integer.parseInt(token.toString());
    }

    @Override
    public PeriodCode visitFinancial(PeriodCodeParser.FinancialContext ctx) {
        // Checked in order SP, ON, TN, SN; any other node becomes spot-week.
        if (ctx.SP() != null) {
            return new Financial.SPOT();
        } else if (ctx.ON() != null) {
            return new Financial.ON();
        } else if (ctx.TN() != null) {
            return new Financial.TN();
        } else if (ctx.SN() != null) {
            return new Financial.SN();
        } else {
            return new Financial.SW();
        }
    }

    @Override
    public PeriodCode visitFinancialWeek(PeriodCodeParser.FinancialWeekContext ctx) {
        // Uses DIGIT when present and otherwise PERIOD; one of them must exist because this toInt
        // has no null check.
        int period = ctx.DIGIT() != null ? toInt(ctx.DIGIT()) : toInt(ctx.PERIOD());
        return new Financial.WEEK().setPeriod(period);
    }

    @Override
    public PeriodCode visitFinancialMonth(PeriodCodeParser.FinancialMonthContext ctx) {
        // Same count rule as visitFinancialWeek.
        int period = ctx.DIGIT() != null ? toInt(ctx.DIGIT()) : toInt(ctx.PERIOD());
        return new Financial.MONTH().setPeriod(period);
    }

    @Override
    public PeriodCode visitFinancialYear(PeriodCodeParser.FinancialYearContext ctx) {
        int period = ctx.DIGIT() != null ? toInt(ctx.DIGIT()) : toInt(ctx.PERIOD());
        return new Financial.YEAR().setPeriod(period);
    }
}
