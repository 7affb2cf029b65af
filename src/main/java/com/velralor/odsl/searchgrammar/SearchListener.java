package com.velralor.odsl.searchgrammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link SearchParser}.
 */
public interface SearchListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link SearchParser#start}.
	 * @param ctx the parse tree
	 */
	void enterStart(SearchParser.StartContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#start}.
	 * @param ctx the parse tree
	 */
	void exitStart(SearchParser.StartContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#term}.
	 * @param ctx the parse tree
	 */
	void enterTerm(SearchParser.TermContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#term}.
	 * @param ctx the parse tree
	 */
	void exitTerm(SearchParser.TermContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#group}.
	 * @param ctx the parse tree
	 */
	void enterGroup(SearchParser.GroupContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#group}.
	 * @param ctx the parse tree
	 */
	void exitGroup(SearchParser.GroupContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#or}.
	 * @param ctx the parse tree
	 */
	void enterOr(SearchParser.OrContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#or}.
	 * @param ctx the parse tree
	 */
	void exitOr(SearchParser.OrContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#not}.
	 * @param ctx the parse tree
	 */
	void enterNot(SearchParser.NotContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#not}.
	 * @param ctx the parse tree
	 */
	void exitNot(SearchParser.NotContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#tag}.
	 * @param ctx the parse tree
	 */
	void enterTag(SearchParser.TagContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#tag}.
	 * @param ctx the parse tree
	 */
	void exitTag(SearchParser.TagContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#named}.
	 * @param ctx the parse tree
	 */
	void enterNamed(SearchParser.NamedContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#named}.
	 * @param ctx the parse tree
	 */
	void exitNamed(SearchParser.NamedContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#field}.
	 * @param ctx the parse tree
	 */
	void enterField(SearchParser.FieldContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#field}.
	 * @param ctx the parse tree
	 */
	void exitField(SearchParser.FieldContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#word}.
	 * @param ctx the parse tree
	 */
	void enterWord(SearchParser.WordContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#word}.
	 * @param ctx the parse tree
	 */
	void exitWord(SearchParser.WordContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchParser#words}.
	 * @param ctx the parse tree
	 */
	void enterWords(SearchParser.WordsContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchParser#words}.
	 * @param ctx the parse tree
	 */
	void exitWords(SearchParser.WordsContext ctx);
}
