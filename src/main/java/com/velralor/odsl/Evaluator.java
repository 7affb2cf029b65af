/*
 * Static helpers that run OpenDSL text through the generated ANTLR lexer and parser and pass the
 * resulting tree to a visitor or walker. Conditions and expressions are evaluated by the supplied
 * OpenDSLVarVisitor. Script functions and UDF lookups build a fresh OpenDSLWalker over the script
 * text. None of the parsers here remove ANTLR's default error listener, so syntax errors are
 * reported on the console while parsing continues.
 */
package com.velralor.odsl;

import com.velralor.odsl.grammar.OpenDSLBaseVisitor;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.script.VarScript;

import java.util.Set;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;

public class Evaluator extends OpenDSLBaseVisitor<Boolean>  {
	
	public static Boolean EvaluateCondition(OpenDSLVarVisitor visitor, String condition) {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(condition));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);
		OpenDSLParser.ConditionContext c = parser.condition();
		Var result = visitor.visitCondition(c);
		// A null result or one of type Null counts as false, and so does any non-scalar result.
		// Only a scalar whose isTrue holds yields true.
		if (result == null || result.getType() == VarType.Null)
			return false;
		else
			return result.getType() == VarType.Scalar && result.SCALAR().isTrue();
	}

	public static Var EvaluateExpression(OpenDSLVarVisitor visitor, String expression) {
		OpenDSLParser.ExpressionContext c = ParseExpression(expression);
		return visitor.visitExpression(c);
	}


	public static Var RunScriptFunction(OpenDSLContext context, String function, VarScript script) {
		return RunScriptFunction(context, function, script.getScript());
	}
	
	public static Var RunScriptFunction(OpenDSLContext context, String function, String script) {
		// The function call becomes a return statement on the first line, followed by the script
		// body, so the walker evaluates the call in the context of the script's own definitions.
		// For example, function "f(1)" gives "return f(1)", then CRLF, then the script.
		String expression = "return " + function + "\r\n" + script;

		OpenDSLWalker l = new OpenDSLWalker(context, expression);
		return l.start();
	}

	public static boolean hasUDF(OpenDSLContext context, String function, VarScript script) {
		OpenDSLWalker l = new OpenDSLWalker(context, script.getScript());
		// Builds a walker only to read its table of user-defined functions; the script is not run
		// via start here.
		return l.getUDFs().containsKey(function);	
	}

	public static Set<String> getUDFNames(OpenDSLContext context, String script) {
		OpenDSLWalker l = new OpenDSLWalker(context, script);
		return l.getUDFs().keySet();	
	}

	public static OpenDSLParser.QualityCheckProfileContext EvaluateQualityCheckProfile(OpenDSLVarVisitor visitor, String expression) {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(expression));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);
		OpenDSLParser.QualityCheckProfileContext c = parser.qualityCheckProfile();
		return c;
	}

	
	public static String getString(ParserRuleContext c) {
		StringBuilder sb = new StringBuilder();
		// Joins the text of each direct child with a trailing space. Children "a", "+", "b" give
		// "a + b ", including a final space.
		c.children.forEach(cc -> sb.append(cc.getText()).append(" "));
		return sb.toString();
	}


	public static OpenDSLParser.ExpressionContext ParseExpression(String expression) {
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(expression));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		parser.setBuildParseTree(true);
		OpenDSLParser.ExpressionContext c = parser.expression();
		return c;
	}



}
