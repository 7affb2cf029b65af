package com.velralor.calendar.holiday.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link HolidayRuleParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface HolidayRuleVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link HolidayRuleParser#start}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStart(HolidayRuleParser.StartContext ctx);
	/**
	 * Visit a parse tree produced by the {@code Actual}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitActual(HolidayRuleParser.ActualContext ctx);
	/**
	 * Visit a parse tree produced by the {@code Last}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLast(HolidayRuleParser.LastContext ctx);
	/**
	 * Visit a parse tree produced by the {@code Every}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEvery(HolidayRuleParser.EveryContext ctx);
	/**
	 * Visit a parse tree produced by the {@code Ordinal}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOrdinal(HolidayRuleParser.OrdinalContext ctx);
	/**
	 * Visit a parse tree produced by the {@code Named}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNamed(HolidayRuleParser.NamedContext ctx);
	/**
	 * Visit a parse tree produced by the {@code Penultimate}
	 * labeled alternative in {@link HolidayRuleParser#rule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPenultimate(HolidayRuleParser.PenultimateContext ctx);
	/**
	 * Visit a parse tree produced by {@link HolidayRuleParser#option}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOption(HolidayRuleParser.OptionContext ctx);
}
