package com.velralor.calendar.daterule.grammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link DateRuleParser}.
 */
public interface DateRuleListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link DateRuleParser#start}.
	 * @param ctx the parse tree
	 */
	void enterStart(DateRuleParser.StartContext ctx);
	/**
	 * Exit a parse tree produced by {@link DateRuleParser#start}.
	 * @param ctx the parse tree
	 */
	void exitStart(DateRuleParser.StartContext ctx);
	/**
	 * Enter a parse tree produced by {@link DateRuleParser#daterule}.
	 * @param ctx the parse tree
	 */
	void enterDaterule(DateRuleParser.DateruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link DateRuleParser#daterule}.
	 * @param ctx the parse tree
	 */
	void exitDaterule(DateRuleParser.DateruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link DateRuleParser#relative}.
	 * @param ctx the parse tree
	 */
	void enterRelative(DateRuleParser.RelativeContext ctx);
	/**
	 * Exit a parse tree produced by {@link DateRuleParser#relative}.
	 * @param ctx the parse tree
	 */
	void exitRelative(DateRuleParser.RelativeContext ctx);
	/**
	 * Enter a parse tree produced by {@link DateRuleParser#absolute}.
	 * @param ctx the parse tree
	 */
	void enterAbsolute(DateRuleParser.AbsoluteContext ctx);
	/**
	 * Exit a parse tree produced by {@link DateRuleParser#absolute}.
	 * @param ctx the parse tree
	 */
	void exitAbsolute(DateRuleParser.AbsoluteContext ctx);
}
