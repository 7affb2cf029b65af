package com.velralor.calendar.holiday.grammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link HolidayRuleParser}.
 */
public interface HolidayRuleListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link HolidayRuleParser#start}.
	 * @param ctx the parse tree
	 */
	void enterStart(HolidayRuleParser.StartContext ctx);
	/**
	 * Exit a parse tree produced by {@link HolidayRuleParser#start}.
	 * @param ctx the parse tree
	 */
	void exitStart(HolidayRuleParser.StartContext ctx);
	/**
	 * Enter a parse tree produced by the {@code Actual}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void enterActual(HolidayRuleParser.ActualContext ctx);
	/**
	 * Exit a parse tree produced by the {@code Actual}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void exitActual(HolidayRuleParser.ActualContext ctx);
	/**
	 * Enter a parse tree produced by the {@code Last}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void enterLast(HolidayRuleParser.LastContext ctx);
	/**
	 * Exit a parse tree produced by the {@code Last}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void exitLast(HolidayRuleParser.LastContext ctx);
	/**
	 * Enter a parse tree produced by the {@code Every}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void enterEvery(HolidayRuleParser.EveryContext ctx);
	/**
	 * Exit a parse tree produced by the {@code Every}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void exitEvery(HolidayRuleParser.EveryContext ctx);
	/**
	 * Enter a parse tree produced by the {@code Ordinal}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void enterOrdinal(HolidayRuleParser.OrdinalContext ctx);
	/**
	 * Exit a parse tree produced by the {@code Ordinal}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void exitOrdinal(HolidayRuleParser.OrdinalContext ctx);
	/**
	 * Enter a parse tree produced by the {@code Named}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void enterNamed(HolidayRuleParser.NamedContext ctx);
	/**
	 * Exit a parse tree produced by the {@code Named}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void exitNamed(HolidayRuleParser.NamedContext ctx);
	/**
	 * Enter a parse tree produced by the {@code Penultimate}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void enterPenultimate(HolidayRuleParser.PenultimateContext ctx);
	/**
	 * Exit a parse tree produced by the {@code Penultimate}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 */
	void exitPenultimate(HolidayRuleParser.PenultimateContext ctx);
	/**
	 * Enter a parse tree produced by {@link HolidayRuleParser#option}.
	 * @param ctx the parse tree
	 */
	void enterOption(HolidayRuleParser.OptionContext ctx);
	/**
	 * Exit a parse tree produced by {@link HolidayRuleParser#option}.
	 * @param ctx the parse tree
	 */
	void exitOption(HolidayRuleParser.OptionContext ctx);
}
