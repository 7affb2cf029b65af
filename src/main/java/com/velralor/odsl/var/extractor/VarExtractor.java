/*
 * Wraps an extractor rule written as script text so it can be run against input data in the shared
 * context.
 */
package com.velralor.odsl.var.extractor;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.script.VarScript;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

public class VarExtractor extends VarScript implements Var {

    private transient boolean local = false;
    private Extractor extractor;

    /**
     * @return the variable type
     */
    @Override
    public VarType getType() { return VarType.Extractor; }

    @Override
    public VarReference getReference() { return getReference("extractor"); }

    public Extractor getExtractor() {
        return extractor;
    }

    public VarExtractor setExtractor(Extractor extractor) {
        this.extractor = extractor;
        return this;
    }

    public boolean isLocal() {
        return local;
    }

    public VarExtractor setLocal(boolean local) {
        this.local = local;
        return this;
    }

    /**
     * Each call parses the script again as an extractor rule, stores the new parse tree and the
     * data on the held Extractor, binds the data under the rule's variable name in the context and
     * hands over to Extraction. setExtractor must have been called first, and because the
     * Extractor itself is changed, runs that share one instance also share its parse tree and
     * input.
     */
    public Var run(Var data, OpenDSLContext context) {

        OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(getScript()));
        OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);

        Extraction extraction = new Extraction(context, new OpenDSLWalker(context));
        OpenDSLParser.ExtractorContext ctx = parser.extractor();
        this.extractor.setContext(ctx);
        this.extractor.setInput(data);
        context.setVariable(ctx.variable().getText(), data);
        Var result = extraction.extract(this.extractor);

        return result;
    }

}
