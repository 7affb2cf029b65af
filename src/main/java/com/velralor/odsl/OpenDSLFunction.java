/*
 * A top-level visitor that collects every user-defined function from the parse tree before the
 * script runs. Function definitions met during the normal walk are skipped rather than executed in
 * place.
 */
package com.velralor.odsl;

import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.util.GrammarHelper;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarVoid;

public class OpenDSLFunction extends OpenDSLControlVisitor {

    public OpenDSLFunction(OpenDSLContext context) {
        super(context);
    }

    @Override
    public Var visitStart(OpenDSLParser.StartContext ctx) {
        // Functions are registered before super.visitStart walks the statements, so they are in
        // the map before any statement is visited.
        udf.putAll(GrammarHelper.findAllUDFs(ctx));
        return super.visitStart(ctx);
    }

    @Override
    public Var visitFunction(OpenDSLParser.FunctionContext ctx) {
        // Skip functions
        return new VarVoid();
    }

    @Override
    public Var visitFunctionbody(OpenDSLParser.FunctionbodyContext ctx) {
        return super.visitFunctionbody(ctx);
    }


}
