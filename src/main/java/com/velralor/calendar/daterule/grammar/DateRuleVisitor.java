package com.velralor.calendar.daterule.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link DateRuleParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface DateRuleVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link DateRuleParser#start}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStart(DateRuleParser.StartContext ctx);
	/**
	 * Visit a parse tree produced by {@link DateRuleParser#daterule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDaterule(DateRuleParser.DateruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link DateRuleParser#relative}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRelative(DateRuleParser.RelativeContext ctx);
	/**
	 * Visit a parse tree produced by {@link DateRuleParser#absolute}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAbsolute(DateRuleParser.AbsoluteContext ctx);
}
