package com.velralor.calendar.expiry.grammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ExpiryRuleParser}.
 */
public interface ExpiryRuleListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#start}.
	 * @param ctx the parse tree
	 */
	void enterStart(ExpiryRuleParser.StartContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#start}.
	 * @param ctx the parse tree
	 */
	void exitStart(ExpiryRuleParser.StartContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#expiry}.
	 * @param ctx the parse tree
	 */
	void enterExpiry(ExpiryRuleParser.ExpiryContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#expiry}.
	 * @param ctx the parse tree
	 */
	void exitExpiry(ExpiryRuleParser.ExpiryContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#delivery}.
	 * @param ctx the parse tree
	 */
	void enterDelivery(ExpiryRuleParser.DeliveryContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#delivery}.
	 * @param ctx the parse tree
	 */
	void exitDelivery(ExpiryRuleParser.DeliveryContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#move}.
	 * @param ctx the parse tree
	 */
	void enterMove(ExpiryRuleParser.MoveContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#move}.
	 * @param ctx the parse tree
	 */
	void exitMove(ExpiryRuleParser.MoveContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#moverel}.
	 * @param ctx the parse tree
	 */
	void enterMoverel(ExpiryRuleParser.MoverelContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#moverel}.
	 * @param ctx the parse tree
	 */
	void exitMoverel(ExpiryRuleParser.MoverelContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#moveabs}.
	 * @param ctx the parse tree
	 */
	void enterMoveabs(ExpiryRuleParser.MoveabsContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#moveabs}.
	 * @param ctx the parse tree
	 */
	void exitMoveabs(ExpiryRuleParser.MoveabsContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#moveperiod}.
	 * @param ctx the parse tree
	 */
	void enterMoveperiod(ExpiryRuleParser.MoveperiodContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#moveperiod}.
	 * @param ctx the parse tree
	 */
	void exitMoveperiod(ExpiryRuleParser.MoveperiodContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#penultimate}.
	 * @param ctx the parse tree
	 */
	void enterPenultimate(ExpiryRuleParser.PenultimateContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#penultimate}.
	 * @param ctx the parse tree
	 */
	void exitPenultimate(ExpiryRuleParser.PenultimateContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#lastday}.
	 * @param ctx the parse tree
	 */
	void enterLastday(ExpiryRuleParser.LastdayContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#lastday}.
	 * @param ctx the parse tree
	 */
	void exitLastday(ExpiryRuleParser.LastdayContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#align}.
	 * @param ctx the parse tree
	 */
	void enterAlign(ExpiryRuleParser.AlignContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#align}.
	 * @param ctx the parse tree
	 */
	void exitAlign(ExpiryRuleParser.AlignContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#timelimit}.
	 * @param ctx the parse tree
	 */
	void enterTimelimit(ExpiryRuleParser.TimelimitContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#timelimit}.
	 * @param ctx the parse tree
	 */
	void exitTimelimit(ExpiryRuleParser.TimelimitContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#date}.
	 * @param ctx the parse tree
	 */
	void enterDate(ExpiryRuleParser.DateContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#date}.
	 * @param ctx the parse tree
	 */
	void exitDate(ExpiryRuleParser.DateContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#periodcode}.
	 * @param ctx the parse tree
	 */
	void enterPeriodcode(ExpiryRuleParser.PeriodcodeContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#periodcode}.
	 * @param ctx the parse tree
	 */
	void exitPeriodcode(ExpiryRuleParser.PeriodcodeContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#exception}.
	 * @param ctx the parse tree
	 */
	void enterException(ExpiryRuleParser.ExceptionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#exception}.
	 * @param ctx the parse tree
	 */
	void exitException(ExpiryRuleParser.ExceptionContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#holidayproximity}.
	 * @param ctx the parse tree
	 */
	void enterHolidayproximity(ExpiryRuleParser.HolidayproximityContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#holidayproximity}.
	 * @param ctx the parse tree
	 */
	void exitHolidayproximity(ExpiryRuleParser.HolidayproximityContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#nonbusinessdayproximity}.
	 * @param ctx the parse tree
	 */
	void enterNonbusinessdayproximity(ExpiryRuleParser.NonbusinessdayproximityContext ctx);

	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#nonbusinessdayproximity}.
	 * @param ctx the parse tree
	 */
	void exitNonbusinessdayproximity(ExpiryRuleParser.NonbusinessdayproximityContext ctx);

	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#eomday}.
	 * @param ctx the parse tree
	 */
	void enterEomday(ExpiryRuleParser.EomdayContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#eomday}.
	 * @param ctx the parse tree
	 */
	void exitEomday(ExpiryRuleParser.EomdayContext ctx);
	/**
	 * Enter a parse tree produced by {@link ExpiryRuleParser#somday}.
	 * @param ctx the parse tree
	 */
	void enterSomday(ExpiryRuleParser.SomdayContext ctx);
	/**
	 * Exit a parse tree produced by {@link ExpiryRuleParser#somday}.
	 * @param ctx the parse tree
	 */
	void exitSomday(ExpiryRuleParser.SomdayContext ctx);
}
