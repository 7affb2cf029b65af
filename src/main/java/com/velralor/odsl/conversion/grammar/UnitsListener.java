package com.velralor.odsl.conversion.grammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link UnitsParser}.
 */
public interface UnitsListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link UnitsParser#code}.
	 * @param ctx the parse tree
	 */
	void enterCode(UnitsParser.CodeContext ctx);
	/**
	 * Exit a parse tree produced by {@link UnitsParser#code}.
	 * @param ctx the parse tree
	 */
	void exitCode(UnitsParser.CodeContext ctx);
	/**
	 * Enter a parse tree produced by {@link UnitsParser#number}.
	 * @param ctx the parse tree
	 */
	void enterNumber(UnitsParser.NumberContext ctx);
	/**
	 * Exit a parse tree produced by {@link UnitsParser#number}.
	 * @param ctx the parse tree
	 */
	void exitNumber(UnitsParser.NumberContext ctx);
	/**
	 * Enter a parse tree produced by {@link UnitsParser#numberValue}.
	 * @param ctx the parse tree
	 */
	void enterNumberValue(UnitsParser.NumberValueContext ctx);
	/**
	 * Exit a parse tree produced by {@link UnitsParser#numberValue}.
	 * @param ctx the parse tree
	 */
	void exitNumberValue(UnitsParser.NumberValueContext ctx);
	/**
	 * Enter a parse tree produced by {@link UnitsParser#unit}.
	 * @param ctx the parse tree
	 */
	void enterUnit(UnitsParser.UnitContext ctx);
	/**
	 * Exit a parse tree produced by {@link UnitsParser#unit}.
	 * @param ctx the parse tree
	 */
	void exitUnit(UnitsParser.UnitContext ctx);
}
