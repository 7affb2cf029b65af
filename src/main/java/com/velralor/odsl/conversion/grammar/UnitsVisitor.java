package com.velralor.odsl.conversion.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link UnitsParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface UnitsVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link UnitsParser#code}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCode(UnitsParser.CodeContext ctx);
	/**
	 * Visit a parse tree produced by {@link UnitsParser#number}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumber(UnitsParser.NumberContext ctx);
	/**
	 * Visit a parse tree produced by {@link UnitsParser#numberValue}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumberValue(UnitsParser.NumberValueContext ctx);
	/**
	 * Visit a parse tree produced by {@link UnitsParser#unit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnit(UnitsParser.UnitContext ctx);
}
