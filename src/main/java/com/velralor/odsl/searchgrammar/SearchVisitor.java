package com.velralor.odsl.searchgrammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link SearchParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface SearchVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link SearchParser#start}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStart(SearchParser.StartContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#term}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTerm(SearchParser.TermContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#group}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroup(SearchParser.GroupContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#or}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOr(SearchParser.OrContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#not}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNot(SearchParser.NotContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#tag}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTag(SearchParser.TagContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#named}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNamed(SearchParser.NamedContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#field}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitField(SearchParser.FieldContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#word}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWord(SearchParser.WordContext ctx);
	/**
	 * Visit a parse tree produced by {@link SearchParser#words}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWords(SearchParser.WordsContext ctx);
}
