package com.velralor.calendar.period.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link PeriodCodeParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface PeriodCodeVisitor<T> extends ParseTreeVisitor<T> {
    /**
     * Visit a {@link PeriodCodeParser.TestContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitTest(PeriodCodeParser.TestContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.MultilineContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitMultiline(PeriodCodeParser.MultilineContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.DayperiodContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitDayperiod(PeriodCodeParser.DayperiodContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.WithinDayContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitWithinDay(PeriodCodeParser.WithinDayContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.SaturdayContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSaturday(PeriodCodeParser.SaturdayContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.WeekContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitWeek(PeriodCodeParser.WeekContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.YearContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitYear(PeriodCodeParser.YearContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.FinancialMonthContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitFinancialMonth(PeriodCodeParser.FinancialMonthContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.FinancialContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitFinancial(PeriodCodeParser.FinancialContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.WeekendContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitWeekend(PeriodCodeParser.WeekendContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.WinterContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitWinter(PeriodCodeParser.WinterContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.SummerContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSummer(PeriodCodeParser.SummerContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.SpringContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSpring(PeriodCodeParser.SpringContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.FinancialYearContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitFinancialYear(PeriodCodeParser.FinancialYearContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.DayaheadContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitDayahead(PeriodCodeParser.DayaheadContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.HourContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitHour(PeriodCodeParser.HourContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.BalanceContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitBalance(PeriodCodeParser.BalanceContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.EndOfQuarterContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitEndOfQuarter(PeriodCodeParser.EndOfQuarterContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.SeasonContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSeason(PeriodCodeParser.SeasonContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.HalfYearContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitHalfYear(PeriodCodeParser.HalfYearContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.DatedContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitDated(PeriodCodeParser.DatedContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.DayContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitDay(PeriodCodeParser.DayContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.YearMonthContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitYearMonth(PeriodCodeParser.YearMonthContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.CustomContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitCustom(PeriodCodeParser.CustomContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.FinancialWeekContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitFinancialWeek(PeriodCodeParser.FinancialWeekContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.EndOfYearContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitEndOfYear(PeriodCodeParser.EndOfYearContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.EndOfMonthContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitEndOfMonth(PeriodCodeParser.EndOfMonthContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.SpreadContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSpread(PeriodCodeParser.SpreadContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.SundayContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSunday(PeriodCodeParser.SundayContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.HalfMonthContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitHalfMonth(PeriodCodeParser.HalfMonthContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.WorkingWeekContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitWorkingWeek(PeriodCodeParser.WorkingWeekContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.MonthContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitMonth(PeriodCodeParser.MonthContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.HalfHourContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitHalfHour(PeriodCodeParser.HalfHourContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.SpotContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitSpot(PeriodCodeParser.SpotContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.QuarterHourContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitQuarterHour(PeriodCodeParser.QuarterHourContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.PromptContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitPrompt(PeriodCodeParser.PromptContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.QuarterContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitQuarter(PeriodCodeParser.QuarterContext ctx);

    /**
     * Visit a {@link PeriodCodeParser.TzContext} parse tree.
     *
     * @param ctx the parse tree
     * @return the visitor result
     */
    T visitTz(PeriodCodeParser.TzContext ctx);
}
