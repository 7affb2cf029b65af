/*
 * Builds a PeriodCode from a parse tree. Each grammar rule is handed to one of five helper
 * visitors, grouped by code family: intraday and day, standard calendar periods, end of period,
 * relative forms, and financial tenors. Custom rules become a Custom that holds the matched text.
 * Nodes without their own handler pass up the last non-null result found among their children,
 * through the overridden visitChildren and aggregateResult. The helpers are instance fields, and
 * PeriodCodeFactory creates a new grammar for each parse.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.grammar.PeriodCodeBaseVisitor;
import com.velralor.calendar.period.grammar.PeriodCodeParser;
import com.velralor.calendar.period.type.Custom;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;

public class PeriodCodeGrammar extends PeriodCodeBaseVisitor<PeriodCode> {

    /**
     * Handles the quarter-hour, half-hour, hour, day and day-ahead rules.
     */
    private GrammarDay day = new GrammarDay();
    /**
     * Handles the week, weekend, working week, half month, month, quarter, season, half year,
     * year-month, year and spread rules.
     */
    private GrammarStandard standard = new GrammarStandard();
    /**
     * Handles the end of month, end of quarter and end of year rules.
     */
    private GrammarEndPeriod eop = new GrammarEndPeriod();
    /**
     * Handles the spot, balance, within day, prompt, dated, Saturday and Sunday rules.
     */
    private GrammarRelative relative = new GrammarRelative();
    /**
     * Handles the financial tenor rules for plain, week, month and year tenors.
     */
    private GrammarFinancial financial = new GrammarFinancial();

    /**
     * A child that yields null does not erase an earlier result. For example, children giving
     * [Month, null] aggregate to Month, and [null, Week] aggregate to Week.
     */
    @Override
    protected PeriodCode aggregateResult(PeriodCode aggregate, PeriodCode nextResult) {
        return nextResult == null ? aggregate : nextResult;
    }

    /**
     * Visits the children left to right, starting from defaultResult and folding each child's
     * result through aggregateResult. The loop stops early if shouldVisitNextChild returns false.
     */
    @Override
    public PeriodCode visitChildren(RuleNode node) {
        PeriodCode result = defaultResult();
        int n = node.getChildCount();
        for (int i=0; i<n; i++) {
            if (!shouldVisitNextChild(node, result)) {
                break;
            }

            ParseTree c = node.getChild(i);
            PeriodCode childResult = c.accept(this);
            result = aggregateResult(result, childResult);
        }
        return result;
    }

    /**
     * The Custom keeps the full text of the matched rule, which compare later uses to order Custom
     * codes.
     */
    @Override
    public PeriodCode visitCustom(PeriodCodeParser.CustomContext ctx) {
        return  new Custom(ctx.getText());
    }



    /**
     * Each intraday and day-level rule is handed on unchanged to the day helper.
     */
    @Override
    public PeriodCode visitQuarterHour(PeriodCodeParser.QuarterHourContext ctx) {
        return day.visitQuarterHour(ctx);
    }

    @Override
    public PeriodCode visitHalfHour(PeriodCodeParser.HalfHourContext ctx) {
        return day.visitHalfHour(ctx);
    }

    @Override
    public PeriodCode visitHour(PeriodCodeParser.HourContext ctx) {
        return day.visitHour(ctx);
    }

    @Override
    public PeriodCode visitDay(PeriodCodeParser.DayContext ctx) {
        return day.visitDay(ctx);
    }

    @Override
    public PeriodCode visitDayahead(PeriodCodeParser.DayaheadContext ctx) {
        return day.visitDayahead(ctx);
    }



    /**
     * Calendar period rules, including spreads, go to the standard helper.
     */
    @Override
    public PeriodCode visitWeek(PeriodCodeParser.WeekContext ctx) {return standard.visitWeek(ctx);}

    @Override
    public PeriodCode visitWeekend(PeriodCodeParser.WeekendContext ctx) {
        return standard.visitWeekend(ctx);
    }

    @Override
    public PeriodCode visitWorkingWeek(PeriodCodeParser.WorkingWeekContext ctx) {
        return standard.visitWorkingWeek(ctx);
    }

    @Override
    public PeriodCode visitHalfMonth(PeriodCodeParser.HalfMonthContext ctx) {
        return standard.visitHalfMonth(ctx);
    }

    @Override
    public PeriodCode visitMonth(PeriodCodeParser.MonthContext ctx) {
        return standard.visitMonth(ctx);
    }

    @Override
    public PeriodCode visitQuarter(PeriodCodeParser.QuarterContext ctx) {
        return standard.visitQuarter(ctx);
    }

    @Override
    public PeriodCode visitSeason(PeriodCodeParser.SeasonContext ctx) {
        return standard.visitSeason(ctx);
    }

    @Override
    public PeriodCode visitWinter(PeriodCodeParser.WinterContext ctx) {
        return standard.visitWinter(ctx);
    }

    @Override
    public PeriodCode visitSummer(PeriodCodeParser.SummerContext ctx) {
        return standard.visitSummer(ctx);
    }

    @Override
    public PeriodCode visitSpring(PeriodCodeParser.SpringContext ctx) {
        return standard.visitSpring(ctx);
    }

    @Override
    public PeriodCode visitHalfYear(PeriodCodeParser.HalfYearContext ctx) {
        return standard.visitHalfYear(ctx);
    }

    @Override
    public PeriodCode visitYearMonth(PeriodCodeParser.YearMonthContext ctx) {
        return standard.visitYearMonth(ctx);
    }

    @Override
    public PeriodCode visitYear(PeriodCodeParser.YearContext ctx) {
        return standard.visitYear(ctx);
    }

    @Override
    public PeriodCode visitSpread(PeriodCodeParser.SpreadContext ctx) {
        return standard.visitSpread(ctx);
    }



    /**
     * End-of-period rules go to the end-of-period helper.
     */
    @Override
    public PeriodCode visitEndOfMonth(PeriodCodeParser.EndOfMonthContext ctx) {
        return eop.visitEndOfMonth(ctx);
    }

    @Override
    public PeriodCode visitEndOfQuarter(PeriodCodeParser.EndOfQuarterContext ctx) {
        return eop.visitEndOfQuarter(ctx);
    }

    @Override
    public PeriodCode visitEndOfYear(PeriodCodeParser.EndOfYearContext ctx) {
        return eop.visitEndOfYear(ctx);
    }



    /**
     * Spot, balance, prompt, dated and weekday rules go to the relative helper.
     */
    @Override
    public PeriodCode visitSpot(PeriodCodeParser.SpotContext ctx) {
        return relative.visitSpot(ctx);
    }

    @Override
    public PeriodCode visitBalance(PeriodCodeParser.BalanceContext ctx) {
        return relative.visitBalance(ctx);
    }

    @Override
    public PeriodCode visitWithinDay(PeriodCodeParser.WithinDayContext ctx) {
        return relative.visitWithinDay(ctx);
    }

    @Override
    public PeriodCode visitPrompt(PeriodCodeParser.PromptContext ctx) {
        return relative.visitPrompt(ctx);
    }

    @Override
    public PeriodCode visitDated(PeriodCodeParser.DatedContext ctx) {
        return relative.visitDated(ctx);
    }

    @Override
    public PeriodCode visitSaturday(PeriodCodeParser.SaturdayContext ctx) {
        return relative.visitSaturday(ctx);
    }

    @Override
    public PeriodCode visitSunday(PeriodCodeParser.SundayContext ctx) {
        return relative.visitSunday(ctx);
    }



    /**
     * Financial tenor rules go to the financial helper.
     */
    @Override
    public PeriodCode visitFinancial(PeriodCodeParser.FinancialContext ctx) {
        return financial.visitFinancial(ctx);
    }

    @Override
    public PeriodCode visitFinancialWeek(PeriodCodeParser.FinancialWeekContext ctx) {
        return financial.visitFinancialWeek(ctx);
    }

    @Override
    public PeriodCode visitFinancialMonth(PeriodCodeParser.FinancialMonthContext ctx) {
        return financial.visitFinancialMonth(ctx);
    }

    @Override
    public PeriodCode visitFinancialYear(PeriodCodeParser.FinancialYearContext ctx) {
        return financial.visitFinancialYear(ctx);
    }

}
