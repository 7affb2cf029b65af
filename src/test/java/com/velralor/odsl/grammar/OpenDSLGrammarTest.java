/*
 * Guards the generated ANTLR parser in two ways. One test pins the numeric token types of operator
 * and keyword tokens that other code compares as plain numbers. The other lexes and parses a
 * script covering assignments, conditionals, queries, loops, saves and a documented function, and
 * expects no syntax errors.
 */
package com.velralor.odsl.grammar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.junit.jupiter.api.Test;

class OpenDSLGrammarTest {

	// var/Operations, ODSLQuery and OpenDSLControlVisitor compare these token types as numbers.
	@Test
	void operatorTokensKeepTheNumbersTheWalkersCompare() {
		// Keys are the generated token constants and values are the numbers they must keep; adding
		// or reordering tokens in the grammar shifts these constants and fails the test.
		Map<Integer, Integer> expected = Map.ofEntries(
				Map.entry(OpenDSLParser.ADD, 12), Map.entry(OpenDSLParser.AND, 18), Map.entry(OpenDSLParser.ASSIGN, 23),
				Map.entry(OpenDSLParser.POWER, 32), Map.entry(OpenDSLParser.DIV, 59), Map.entry(OpenDSLParser.DIV_ELEMENTS, 60),
				Map.entry(OpenDSLParser.ELSE, 65), Map.entry(OpenDSLParser.ELSEIF, 66), Map.entry(OpenDSLParser.END, 67),
				Map.entry(OpenDSLParser.EQ, 68), Map.entry(OpenDSLParser.GE, 87), Map.entry(OpenDSLParser.GT, 93),
				Map.entry(OpenDSLParser.IN, 98), Map.entry(OpenDSLParser.INTERSECTS, 103), Map.entry(OpenDSLParser.LE, 107),
				Map.entry(OpenDSLParser.LIKE, 109), Map.entry(OpenDSLParser.LT, 117), Map.entry(OpenDSLParser.MATCHES, 121),
				Map.entry(OpenDSLParser.MUL, 127), Map.entry(OpenDSLParser.MUL_ELEMENTS, 128), Map.entry(OpenDSLParser.NOTIN, 130),
				Map.entry(OpenDSLParser.NE, 135), Map.entry(OpenDSLParser.OPEN_PAREN, 143), Map.entry(OpenDSLParser.OR, 145),
				Map.entry(OpenDSLParser.SUB, 197), Map.entry(OpenDSLParser.WITHIN, 229));
		// forEach hands over key then value, so the generated constant is the actual value and the
		// map value is the expected number.
		expected.forEach((actual, number) -> assertEquals(number, actual));
	}

	@Test
	void scriptParsesWithoutSyntaxErrors() {
		// Lines end in CRLF, so the lexer must treat carriage returns as part of line breaks; the
		// script also mixes ${...} references, the elementwise operator ./, not in, and a doc
		// comment before a function.
		String script = "x = 1 + 2 * 3 ^ 2 - a ./ b\r\n"
				+ "if x not in [1, 2] and ${date:\"today\"} > d then\r\n  print x\r\nelseif x = 2\r\n  log info \"two\"\r\nelse\r\n  print \"other\"\r\nend\r\n"
				+ "t = find ${object:Trades} where price > 10\r\nfor each i in t\r\n  save ${data:ECB/\"FX\":2} reason \"r\"\r\nnext\r\n"
				+ "/** doc @param v value */\r\nfunction f(byref v)\r\n  f = v.add(1).size // result\r\nend\r\n";
		OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(new OpenDSLLexer(CharStreams.fromString(script))));
		// start is the entry rule; ANTLR's default error handling reports and recovers rather than
		// throwing, so only the error count reveals a failure.
		parser.start();
		assertEquals(0, parser.getNumberOfSyntaxErrors());
	}
}
