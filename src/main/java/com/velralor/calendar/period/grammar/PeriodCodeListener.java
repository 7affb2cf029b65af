package com.velralor.calendar.period.grammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link PeriodCodeParser}.
 */
public interface PeriodCodeListener extends ParseTreeListener {
    /**
     * Enter a {@link PeriodCodeParser.TestContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterTest(PeriodCodeParser.TestContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.TestContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitTest(PeriodCodeParser.TestContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.MultilineContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterMultiline(PeriodCodeParser.MultilineContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.MultilineContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitMultiline(PeriodCodeParser.MultilineContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.DayperiodContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterDayperiod(PeriodCodeParser.DayperiodContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.DayperiodContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitDayperiod(PeriodCodeParser.DayperiodContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.WithinDayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterWithinDay(PeriodCodeParser.WithinDayContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.WithinDayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitWithinDay(PeriodCodeParser.WithinDayContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.SaturdayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterSaturday(PeriodCodeParser.SaturdayContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.SaturdayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitSaturday(PeriodCodeParser.SaturdayContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.WeekContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterWeek(PeriodCodeParser.WeekContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.WeekContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitWeek(PeriodCodeParser.WeekContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.YearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterYear(PeriodCodeParser.YearContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.YearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitYear(PeriodCodeParser.YearContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.FinancialMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterFinancialMonth(PeriodCodeParser.FinancialMonthContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.FinancialMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitFinancialMonth(PeriodCodeParser.FinancialMonthContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.FinancialContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterFinancial(PeriodCodeParser.FinancialContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.FinancialContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitFinancial(PeriodCodeParser.FinancialContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.WeekendContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterWeekend(PeriodCodeParser.WeekendContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.WeekendContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitWeekend(PeriodCodeParser.WeekendContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.WinterContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterWinter(PeriodCodeParser.WinterContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.WinterContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitWinter(PeriodCodeParser.WinterContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.SummerContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterSummer(PeriodCodeParser.SummerContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.SummerContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitSummer(PeriodCodeParser.SummerContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.SpringContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterSpring(PeriodCodeParser.SpringContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.SpringContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitSpring(PeriodCodeParser.SpringContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.FinancialYearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterFinancialYear(PeriodCodeParser.FinancialYearContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.FinancialYearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitFinancialYear(PeriodCodeParser.FinancialYearContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.DayaheadContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterDayahead(PeriodCodeParser.DayaheadContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.DayaheadContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitDayahead(PeriodCodeParser.DayaheadContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.HourContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterHour(PeriodCodeParser.HourContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.HourContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitHour(PeriodCodeParser.HourContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.BalanceContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterBalance(PeriodCodeParser.BalanceContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.BalanceContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitBalance(PeriodCodeParser.BalanceContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.EndOfQuarterContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterEndOfQuarter(PeriodCodeParser.EndOfQuarterContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.EndOfQuarterContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitEndOfQuarter(PeriodCodeParser.EndOfQuarterContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.SeasonContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterSeason(PeriodCodeParser.SeasonContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.SeasonContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitSeason(PeriodCodeParser.SeasonContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.HalfYearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterHalfYear(PeriodCodeParser.HalfYearContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.HalfYearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitHalfYear(PeriodCodeParser.HalfYearContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.DatedContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterDated(PeriodCodeParser.DatedContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.DatedContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitDated(PeriodCodeParser.DatedContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.DayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterDay(PeriodCodeParser.DayContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.DayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitDay(PeriodCodeParser.DayContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.YearMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterYearMonth(PeriodCodeParser.YearMonthContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.YearMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitYearMonth(PeriodCodeParser.YearMonthContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.CustomContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterCustom(PeriodCodeParser.CustomContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.CustomContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitCustom(PeriodCodeParser.CustomContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.FinancialWeekContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterFinancialWeek(PeriodCodeParser.FinancialWeekContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.FinancialWeekContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitFinancialWeek(PeriodCodeParser.FinancialWeekContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.EndOfYearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterEndOfYear(PeriodCodeParser.EndOfYearContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.EndOfYearContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitEndOfYear(PeriodCodeParser.EndOfYearContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.EndOfMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterEndOfMonth(PeriodCodeParser.EndOfMonthContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.EndOfMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitEndOfMonth(PeriodCodeParser.EndOfMonthContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.SpreadContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterSpread(PeriodCodeParser.SpreadContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.SpreadContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitSpread(PeriodCodeParser.SpreadContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.SundayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterSunday(PeriodCodeParser.SundayContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.SundayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitSunday(PeriodCodeParser.SundayContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.HalfMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterHalfMonth(PeriodCodeParser.HalfMonthContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.HalfMonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitHalfMonth(PeriodCodeParser.HalfMonthContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.WorkingWeekContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterWorkingWeek(PeriodCodeParser.WorkingWeekContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.WorkingWeekContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitWorkingWeek(PeriodCodeParser.WorkingWeekContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.MonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterMonth(PeriodCodeParser.MonthContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.MonthContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitMonth(PeriodCodeParser.MonthContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.HalfHourContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterHalfHour(PeriodCodeParser.HalfHourContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.HalfHourContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitHalfHour(PeriodCodeParser.HalfHourContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.SpotContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterSpot(PeriodCodeParser.SpotContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.SpotContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitSpot(PeriodCodeParser.SpotContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.QuarterHourContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterQuarterHour(PeriodCodeParser.QuarterHourContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.QuarterHourContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitQuarterHour(PeriodCodeParser.QuarterHourContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.PromptContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterPrompt(PeriodCodeParser.PromptContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.PromptContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitPrompt(PeriodCodeParser.PromptContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.QuarterContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterQuarter(PeriodCodeParser.QuarterContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.QuarterContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitQuarter(PeriodCodeParser.QuarterContext ctx);

    /**
     * Enter a {@link PeriodCodeParser.TzContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterTz(PeriodCodeParser.TzContext ctx);

    /**
     * Exit a {@link PeriodCodeParser.TzContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitTz(PeriodCodeParser.TzContext ctx);
}
