/*
 * Turns a code string into a PeriodCode. The generated lexer and parser build a tree from the test
 * rule, and PeriodCodeGrammar visits that tree. A recorded recognition exception, any thrown
 * exception, or a null visit result all produce an Invalid that carries the original text.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.grammar.PeriodCodeLexer;
import com.velralor.calendar.period.grammar.PeriodCodeParser;
import com.velralor.calendar.period.type.Invalid;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.tree.ParseTree;

public class PeriodCodeFactory {
    public static PeriodCode getPeriodCode(String code) {
        try {
            PeriodCodeLexer lexer = new PeriodCodeLexer(CharStreams.fromString(code));
            PeriodCodeParser parser = new PeriodCodeParser(new CommonTokenStream(lexer));
            // With the console listeners removed, syntax errors are not printed, so failure shows
            // only through the exception check below.
            lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
            parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
            parser.setBuildParseTree(true);

            ParseTree tree = parser.test();
            PeriodCodeGrammar grammar = new PeriodCodeGrammar();
            if(parser.test().exception != null){
                return new Invalid(code);
            }
            PeriodCode pc = grammar.visit(tree);
            if(pc != null) {
                return pc;
            }
        } catch (Exception e) {}
        return new Invalid(code);
    }
}
