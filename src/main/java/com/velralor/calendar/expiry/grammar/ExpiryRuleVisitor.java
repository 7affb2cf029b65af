package com.velralor.calendar.expiry.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link ExpiryRuleParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface ExpiryRuleVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#start}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStart(ExpiryRuleParser.StartContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#expiry}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpiry(ExpiryRuleParser.ExpiryContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#delivery}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDelivery(ExpiryRuleParser.DeliveryContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#move}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMove(ExpiryRuleParser.MoveContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#moverel}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMoverel(ExpiryRuleParser.MoverelContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#moveabs}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMoveabs(ExpiryRuleParser.MoveabsContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#moveperiod}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMoveperiod(ExpiryRuleParser.MoveperiodContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#penultimate}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPenultimate(ExpiryRuleParser.PenultimateContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#lastday}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLastday(ExpiryRuleParser.LastdayContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#align}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlign(ExpiryRuleParser.AlignContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#timelimit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTimelimit(ExpiryRuleParser.TimelimitContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#date}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDate(ExpiryRuleParser.DateContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#periodcode}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPeriodcode(ExpiryRuleParser.PeriodcodeContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#exception}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitException(ExpiryRuleParser.ExceptionContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#holidayproximity}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHolidayproximity(ExpiryRuleParser.HolidayproximityContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#nonbusinessdayproximity}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNonbusinessdayproximity(ExpiryRuleParser.NonbusinessdayproximityContext ctx);

	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#eomday}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEomday(ExpiryRuleParser.EomdayContext ctx);
	/**
	 * Visit a parse tree produced by {@link ExpiryRuleParser#somday}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSomday(ExpiryRuleParser.SomdayContext ctx);
}
