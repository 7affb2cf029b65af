/*
 * Collects functions from every FunctionHolder that ServiceLoader finds into a map keyed by name,
 * and dispatches calls by that name. The constructor sets each holder's context before reading its
 * functions, so holders can rely on the context being present. A call looks up the name and fails
 * with UNKNOWN_FUNCTION if it is absent. Otherwise it hands the function's holder, name and
 * arguments to a VarHelper built on the same context.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.OpenDSLCompiler;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.antlr.v4.runtime.ParserRuleContext;

public class FunctionRegistry {

    private OpenDSLContext context;
    /**
     * Keyed by exact function name, so if two holders supply the same name, the one loaded later
     * overwrites the earlier.
     */
    protected Map<String, Function> functions = new HashMap<>();

    public boolean containsFunction(String name) {
        return functions.containsKey(name);
    }

    public Function getFunction(String name) {
        return functions.get(name);
    }

    public List<Function> getAllFunctions() {
        return new ArrayList<>(functions.values());
    }

    public FunctionRegistry(OpenDSLContext context) {
        this.context = context;
        ServiceLoader<FunctionHolder> loader = ServiceLoader.load(FunctionHolder.class);
        loader.forEach(service -> {
            service.setContext(context);
            List<Function> fx = service.getFunctions();
            fx.forEach(f -> functions.put(f.getName(), f));
        });
    }

    /**
     * source must be non-null, because its start token supplies the error's line number and the
     * call position.
     */
    public Var callFunction(String name, ParserRuleContext source, List<Var> params) {
        Function func = functions.get(name);
        if (func == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_FUNCTION, OpenDSLCompiler.getLineNumber(source.start), name);
        }
        FunctionHolder holder = func.getHolder();
        return new VarHelper(context).callMethod(source.start, holder, name, params);
    }
}
