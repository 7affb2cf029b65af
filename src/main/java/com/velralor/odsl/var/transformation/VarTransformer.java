/*
 * A script variable that carries a Transformer and applies it to data. run parses the script as a
 * transformer rule, attaches the tree and input to the shared Transformer, and binds the data
 * under the rule's variable name. It then returns the list of outputs that Transformation builds.
 */
package com.velralor.odsl.var.transformation;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.script.VarScript;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

public class VarTransformer extends VarScript implements Var {

    private transient boolean local = false;
    private Transformer transformer;

    public VarTransformer() {
    }

    @Override
    public VarType getType() {
        return VarType.Transformer;
    }

    @Override
    public VarReference getReference() {
        // References this variable under the "transformer" kind.
        return getReference("transformer");
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public VarTransformer setTransformer(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public boolean isLocal() {
        return local;
    }

    public VarTransformer setLocal(boolean local) {
        this.local = local;
        return this;
    }

    public Var run(Var data, OpenDSLContext context) {
        // Outside the execution visitor, an empty object is returned without parsing anything.
        if (!context.isExecutionVisitor()) {
            return new VarDynamicObject();
        }
        OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(getScript()));
        OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        Transformation transformation = new Transformation(context, new OpenDSLWalker(context));
        // The script is parsed again on every call; a new Transformation and walker are also
        // created each time.
        OpenDSLParser.TransformerContext ctx = parser.transformer();

        // Overwrites the held transformer's tree and input, so consecutive runs share and replace
        // that state.
        this.transformer.setContext(ctx);
        this.transformer.setInput(data);
        // The data is bound under the text of the rule's variable node, and this binding is not
        // removed after the run.
        context.setVariable(ctx.variable().getText(), data);

        Var result = transformation.transform(this.transformer);
        return result;
    }

}
