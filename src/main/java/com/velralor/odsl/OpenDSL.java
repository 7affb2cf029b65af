/*
 * Command-line entry point: it parses an OpenDSL script from its start rule, walks the tree with
 * an OpenDSLWalker over a new context, and then shows that context.
 */
package com.velralor.odsl;

import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.service.RestRemoteService;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

public class OpenDSL {

    public static void main(String[] args ) {
        OpenDSL odsl = new OpenDSL();

        String script = "print ${scalar:\"A\"}";


        // Needs two command-line arguments; with fewer, args[1] throws
        // ArrayIndexOutOfBoundsException.
        odsl.run(script, args[0], args[1]);
    }



    public void run(String script, String user, String pass){
        OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(script));
        OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        ParseTree tree = parser.start();
        OpenDSLContext context = new OpenDSLContext();
        // The service is built with the context and not kept, so any effect comes from its
        // constructor.
        new RestRemoteService(context);

        OpenDSLWalker l = new OpenDSLWalker(context);
        try{
        l.visit(tree);
        }catch (Exception e){
            System.err.println(e.getMessage());
        }
        context.show();
    }

}
