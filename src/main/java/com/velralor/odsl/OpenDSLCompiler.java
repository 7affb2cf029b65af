/*
 * Parses a script with the ANTLR-generated lexer and parser and reports syntax problems and
 * unresolved function calls as a list of ScriptError objects instead of throwing. compile parses
 * once, records any exception left on the root context, then hands the tree to checkErrors.
 * checkErrors walks the tree recursively, reloading the user-defined function map when it is given
 * the root, and checkMethod uses that map together with the function registry. The protected
 * helpers build ANTLR-style message text from a RecognitionException or a token.
 */
package com.velralor.odsl;

import com.velralor.odsl.exception.ScriptError;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionRegistry;
import com.velralor.odsl.function.UDF;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.util.GrammarHelper;
import com.velralor.odsl.var.VarHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.FailedPredicateException;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.NoViableAltException;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.tree.ErrorNodeImpl;
import org.antlr.v4.runtime.tree.ParseTree;

public class OpenDSLCompiler {

	/**
	 * The registry and the helper each get a separate, newly built context rather than one tied to
	 * the script being compiled.
	 */
	private FunctionRegistry functionRegistry = new FunctionRegistry(new OpenDSLContext());
	private VarHelper helper = new VarHelper(new OpenDSLContext());
	/**
	 * User-defined functions by name, replaced whenever checkErrors receives a root StartContext;
	 * a call on a subtree reuses the map from the last root walk.
	 */
	private Map<String, List<UDF>> udf = new HashMap<>();

	public List<ScriptError> compile(String script) {
		List<ScriptError> errors = new ArrayList<>();
		OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(script));
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
		// Dropping the console listeners stops parse errors being printed to standard error; the
		// caller gets them through the returned list instead.
		lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
		parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
		parser.setBuildParseTree(true);
		ParseTree tree = parser.start();
		OpenDSLParser.StartContext start = (OpenDSLParser.StartContext) tree;
		// Only an exception recorded on the root rule is read here; for the rest of the tree,
		// checkErrors looks for error nodes.
		if (start.exception != null) {
			RecognitionException e = start.exception;
			int line = e.getOffendingToken().getLine();
			int charPositionInLine = e.getOffendingToken().getCharPositionInLine();
			ScriptError error = new ScriptError()
					.setLine(line + ":" + charPositionInLine)
					.setLineNumber(line - 1)
					.setColumn(charPositionInLine)
					.setMessage(getExceptionMessage(parser, e));
			errors.add(error);
		}
		// Now find errors
		checkErrors(tree, errors);
		return errors;
	}

	public void checkErrors(ParseTree tree, List<ScriptError> errors) {
		if (tree instanceof OpenDSLParser.StartContext) {
			OpenDSLParser.StartContext start = (OpenDSLParser.StartContext) tree;
			udf = GrammarHelper.findAllUDFs(start);
		}
		// Keyed by line so that only one error per line is added, but the map is local to this
		// call, so the rule holds only among the children of one node; a deeper level can report
		// the same line again.
		Map<Integer, ScriptError> e = new HashMap<>();
		for (int i = 0; i < tree.getChildCount(); i++) {
			ParseTree child = tree.getChild(i);
			// An unevaluated expression ends the scan of this node, so that child and all later
			// siblings go unchecked, while the caller's loop continues with its own remaining
			// children.
			if (child instanceof OpenDSLParser.UnevaluatedExpressionContext) {
				return;
			}
			if (child instanceof ErrorNodeImpl) {
				ErrorNodeImpl err = (ErrorNodeImpl) child;
				ScriptError error = new ScriptError()
						.setLine(err.symbol.getLine() + ":" + err.symbol.getCharPositionInLine())
						.setLineNumber(err.symbol.getLine() - 1)
						.setColumn(err.symbol.getCharPositionInLine())
						.setMessage("Unexpected Symbol: " + err.symbol.getText());
				if (!e.containsKey(err.symbol.getLine())) {
					e.put(err.symbol.getLine(), error);
					errors.add(error);
				}
			} else if (child instanceof OpenDSLParser.MethodContext) {
				// Check that the called method exists
				OpenDSLParser.MethodContext mc = (OpenDSLParser.MethodContext) child;
				ScriptError error = checkMethod(mc);
				if (error != null && !e.containsKey(mc.start.getLine())) {
					e.put(mc.start.getLine(), error);
					errors.add(error);
				}
			}
			checkErrors(child, errors);
		}
	}

	/**
	 * The walk starts at ctx itself, so ctx of the given class counts, and it compares exact
	 * classes, so a subclass of parent does not match.
	 */
	public boolean hasParent(ParserRuleContext ctx, Class parent) {
		ParserRuleContext temp = ctx;
		while (temp != null) {
			if (temp.getClass().equals(parent)) {
				return true;
			}
			temp = temp.getParent();
		}
		return false;
	}

	/**
	 * Returns null when the call is acceptable or is not checked. Calls outside an aggregation
	 * pipeline and non-function calls are skipped, and a UDF name is accepted with any number of
	 * arguments. A registered function needs an overload with the same parameter count: a
	 * 2-argument call to a name whose methods take 1 and 3 gives "There is no function called name
	 * with 2 parameters".
	 */
	private ScriptError checkMethod(OpenDSLParser.MethodContext mc) {
		String message = null;
		// Only methods inside an aggregation pipeline are checked
		if (!hasParent(mc, OpenDSLParser.AggregationPipelineContext.class))
			return null;
		String name = GrammarHelper.getMethodName(mc);
		if (!GrammarHelper.isFunction(mc)) {
			return null;
		}
		if (udf.containsKey(name)) {
			// Assume that's fine
			return null;
		}
		if (functionRegistry.containsFunction(name)) {
			Function f = functionRegistry.getFunction(name);
			List<Method> methods = helper.getMethods(f.getHolder(), name);
			int params = GrammarHelper.getMethodParameterCount(mc);
			for (Method m : methods) {
				if (params == helper.getParameterCount(m)) {
					return null;
				}
			}
			message = "There is no function called " + name + " with " + params + " parameters";
		} else {
			message = "Unknown function: " + name;
		}
		if (message == null) {
			return null;
		}
		ScriptError error = new ScriptError()
				.setLine(mc.start.getLine() + ":" + mc.start.getCharPositionInLine())
				.setLineNumber(mc.start.getLine() - 1)
				.setColumn(mc.start.getCharPositionInLine())
				.setMessage(message);
		return error;
	}

	public String getExceptionMessage(OpenDSLParser parser, RecognitionException exception) {
		int line = exception.getOffendingToken().getLine();
		int charPositionInLine = exception.getOffendingToken().getCharPositionInLine();
		String msg = "line " + line + ":" + charPositionInLine + " ";
		if (exception instanceof NoViableAltException) {
			NoViableAltException e = (NoViableAltException) exception;
			// handles errors where a specific alt is impossible
			TokenStream tokens = parser.getInputStream();
			String input;
			if (tokens != null) {
				// At end of input there is no text range to show, so "<EOF>" is used; otherwise
				// the text runs from the alternative's start token to the offending token.
				if (e.getStartToken().getType() == Token.EOF)
					input = "<EOF>";
				else
					input = tokens.getText(e.getStartToken(), e.getOffendingToken());
			} else {
				input = "<unknown input>";
			}
			msg += "no viable alternative at input " + escapeWSAndQuote(input);
		} else if (exception instanceof InputMismatchException) {
			InputMismatchException e = (InputMismatchException) exception;
			// handles errors where a fullContext analysis find a single alternative
			// but still there are multiple tokens that can be matched
			// this is often where Predicates are substituted
			msg += "mismatched input " + getTokenErrorDisplay(e.getOffendingToken())
					+ " expecting " + e.getExpectedTokens().toString(parser.getVocabulary());
		} else if (exception instanceof FailedPredicateException) {
			FailedPredicateException e = (FailedPredicateException) exception;
			// handles errors where the current alternative is impossible,
			// because of validation/semantic predicates at ATN state
			// of the current alt
			String ruleName = parser.getRuleNames()[parser.getContext().getRuleIndex()];
			msg += "rule " + ruleName + " " + e.getMessage();
		} else {
			msg += exception.getMessage();
		}
		return msg;
	}

	/* Used to convert the offending symbol's text to have "\n" instead of
	 * a literal newline or \r\n.
	 */
	protected String escapeWSAndQuote(String s) {
		s = s.replace("\n", "\\n");
		s = s.replace("\r", "\\r");
		// Tabs are escaped the same way, and the result is wrapped in single quotes.
		s = s.replace("\t", "\\t");
		return "'" + s + "'";
	}

	/**
	 * When a token has no text, its type is shown instead: EOF becomes <EOF> and any other type
	 * its number in angle brackets; a null token gives <no token>, without quotes.
	 */
	protected String getTokenErrorDisplay(Token t) {
		if (t == null)
			return "<no token>";
		String s = getSymbolText(t);
		if (s == null) {
			if (getSymbolType(t) == Token.EOF) {
				s = "<EOF>";
			} else {
				s = "<" + getSymbolType(t) + ">";
			}
		}
		return escapeWSAndQuote(s);
	}

	protected String getSymbolText(Token symbol) {
		return symbol.getText();
	}

	protected int getSymbolType(Token symbol) {
		return symbol.getType();
	}
	/**
	 * Uses the same "line:column" form as ScriptError's line field, with "?:?" for a null token.
	 */
	public static String getLineNumber(Token token) {
		if (token == null) {
			return "?:?";
		}
		int line = token.getLine();
		int charPositionInLine = token.getCharPositionInLine();
		return line + ":" + charPositionInLine;
	}
}
