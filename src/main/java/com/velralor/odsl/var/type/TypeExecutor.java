/*
 * Runs OpenDSL source stored on a declared type against an object. execute routes a
 * VarExecutable's attribute to either the expression evaluator or the method caller, and run
 * evaluates a whole script directly. Both evaluators push a variable scope named after the
 * object's type name and the current line position, then copy the object's properties into the
 * context as variables. They parse the stored source with the generated lexer and parser and walk
 * it with a fresh OpenDSLWalker on the same context. They pop the scope in finally, so it is
 * removed on success or exception.
 */
package com.velralor.odsl.var.type;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

public class TypeExecutor {
    /**
     * params is used only for methods. An attribute that is neither a DeclaredExpression nor a
     * DeclaredMethod makes the executable evaluate to itself.
     */
    public static Var execute(OpenDSLContext context,
                              Var var,
                              VarExecutable exec,
                              List<Var> params
    ) {
        DeclaredAttribute att = exec.getRef();

        if (att instanceof DeclaredExpression) {
            return executeExpression(context, var, (DeclaredExpression) att);
        } else if (att instanceof DeclaredMethod) {
            return executeMethod(context, var, (DeclaredMethod) att, params);
        }
        return exec;
    }

    public static Var executeExpression(OpenDSLContext context,
                                        Var var,
                                        DeclaredExpression exp) {

        OpenDSLWalker visitor = new OpenDSLWalker(context);

        try {
            // Every push here is paired with the pop in finally, so the context's scope stack has
            // the same depth after the call as before it.
            context.getVariables().addVariableScope(var.getTypeName() + ":" + context.getCurrentLinePosition(), true);
            // var must be a DynamicVar; any other Var throws ClassCastException inside the try,
            // and the scope is still popped. The empty map means only the object's properties
            // become variables.
            applyProperties(context, (DynamicVar) var, new HashMap<>());
            OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(exp.getExpression()));
            OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
            parser.setBuildParseTree(true);

            return visitor.visitExpression(parser.expression());

        } catch (Exception e) {
            throw e;
        } finally {
            visitor.getContext().getVariables().removeVariableScope();
        }

    }

    /**
     * The source is walked from its start rule first, then the function named after the
     * DeclaredMethod is called with params, and its result is returned. Error listeners are
     * removed, so syntax errors are not printed by ANTLR's default console listener.
     */
    public static Var executeMethod(OpenDSLContext context,
                                    Var var,
                                    DeclaredMethod exp,
                                    List<Var> params) {
        OpenDSLWalker visitor = new OpenDSLWalker(context);

        try {
            context.getVariables().addVariableScope(var.getTypeName() + ":" + context.getCurrentLinePosition(), true);
            applyProperties(context, (DynamicVar) var, new HashMap<>());
            OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(exp.getMethod()));
            OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
            parser.setBuildParseTree(true);
            parser.removeErrorListeners();
            visitor.visitStart(parser.start());

            return visitor.callFunction(exp.getName(), parser.function(), params);

        } catch (Exception e) {
            throw e;
        } finally {
            visitor.getContext().getVariables().removeVariableScope();
        }
    }


    /**
     * Every property key becomes a variable of the same name, then each params entry is set.
     * Parameters are set second, so on a name clash the parameter's setVariable call comes last.
     * Both callers pass an empty map.
     */
    private static void applyProperties(OpenDSLContext context, DynamicVar var, Map<String, Var> params) {
        DynamicProperties dp = var.getProperties();
        for (String key : dp.getAttributes().keySet()) {
            context.setVariable(key, dp.get(key));
        }
        for (String name : params.keySet()) {
            context.setVariable(name, params.get(name));
        }
    }


    /**
     * Unlike the evaluators above, run pushes no scope and keeps ANTLR's default error listeners;
     * it visits the tree built from the start rule and returns the walker's result.
     */
    public static Var run(OpenDSLContext context, String script) {
        OpenDSLWalker visitor = new OpenDSLWalker(context);

        OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(script));
        OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        ParseTree tree = parser.start();

        return visitor.visit(tree);
    }

}
