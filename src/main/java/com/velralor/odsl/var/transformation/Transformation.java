/*
 * Runs a parsed transformer rule over a nested input of objects and lists, producing output
 * records keyed by a computed id. Iteration copies scalar and date fields into a shared state
 * object, which is bound in the context under the transformer id for the duration of transform. At
 * each configured trigger point, createOutput evaluates the unique clause to choose or create an
 * output. populateOutput then runs the rule body in a fresh variable scope and merges that scope's
 * variables into the output. Outputs that share an id are merged into one result.
 */
package com.velralor.odsl.var.transformation;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.grammar.OpenDSLVisitor;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableScope;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarRow;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.VarDeclaredType;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Transformation {

    private OpenDSLContext context;
    private OpenDSLVisitor<Var> visitor;
    /**
     * Values gathered during iteration; rule statements read them through the transformer id
     * variable.
     */
    private VarDynamicObject state = new VarDynamicObject();
    /**
     * Outputs keyed by their id, so a repeated id reuses and extends the same output.
     */
    private VarDynamicObject results = new VarDynamicObject();
    private Transformer transformer;
    private Logger logger = LoggerFactory.getLogger(getClass());

    public Transformation(OpenDSLContext context, OpenDSLVisitor<Var> visitor) {
        this.context = context;
        this.visitor = visitor;
    }

    /**
     * Both maps are replaced on each call, so nothing carries over between runs. If the input is
     * neither a dynamic object nor a list, nothing is processed and an empty list is returned.
     */
    public VarList transform(Transformer transformer) {
        this.transformer = transformer;
        results = new VarDynamicObject();
        state = new VarDynamicObject();
        context.setVariable(transformer.getId(), state);

        try {
            if (transformer.getInput() instanceof VarDynamicObject) {
                runTransformation((VarDynamicObject) transformer.getInput());
            } else if (transformer.getInput() instanceof VarList) {
                runTransformation((VarList) transformer.getInput());
            }
        } finally {
            // Runs even when the transformation throws, so the state binding never outlives the
            // call.
            context.getVariables().removeVariable(transformer.getId());
        }
        VarList vl = results.getProperties().values();
        return vl;
    }

    /**
     * Returns null when no output should be produced. With no unique clause the id stays empty, so
     * no output is ever created.
     */
    private Var createOutput() {
        String id = "";
        if (transformer.getUniqueContext() != null) {
            Var idvar = null;
            try {
                idvar = visitor.visit(transformer.getUniqueContext().assign());
            } catch (Exception e) {
                //Errors evaluating the unique id are ignored
                for (String name : transformer.getClearProperties()) {
                    state.getProperties().getAttributes().remove(name);
                }
                return null;
            }
            // Only a scalar result becomes the id; any other result leaves it empty, and
            // populateOutput then ignores the null.
            if ((idvar != null) && (idvar.getType() == VarType.Scalar)) {
                id = idvar.SCALAR().getValue();
            }
        }
        if ((id == null) || (id.isEmpty())) {
            return null;
        }
        // An earlier output with the same id is returned, so later records add to it instead of
        // replacing it.
        Var output = results.get(id);
        if (output == null) {


            if (transformer.getOutput().equals("object")) {
                output = new VarDynamicObject();
            } else if (transformer.getOutput().equals("rows")) {
                output = new VarRow();
            } else {
                // Any name other than "object" or "rows" must be a declared type in the type
                // cache, or a TRANSFORMATION_ERROR is thrown.
                DeclaredType type = context.getTypeCache().get(transformer.getOutput());
                if (type == null) {
                    throw new OpenDSLRuntimeException(ErrorCodes.TRANSFORMATION_ERROR, context.getCurrentLinePosition(), "Unknown type: " + transformer.getOutput());
                }
                output = VarDeclaredType.newInstance(type);
            }
        }
        output.set_Id(id);
        return output;
    }

    private void runTransformation(VarDynamicObject input) {
        iterateDynamicVar(input);
        // Fallback: if no trigger point produced a result, one output is attempted from the final
        // state.
        if (results.getProperties().size() == 0) {
            Var output = createOutput();
            populateOutput(output);
        }
    }

    private void runTransformation(VarList input) {
        iterateList(input.getId(), input);
        if (results.getProperties().size() == 0) {
            Var output = createOutput();
            populateOutput(output);
        }
    }

    /**
     * Two passes over the keys. The first puts every scalar and date field into state, so nested
     * children handled in the second pass see their sibling values whatever the key order. For
     * example, with {name:"A", items:[...]}, the items can read name even if items is iterated
     * first. The output check runs only after all children are handled.
     */
    private void iterateDynamicVar(DynamicVar input) {
        addDynamicVar(input);
        for (String key : input.getProperties().getAttributes().keySet()) {
            Var value = input.getProperties().get(key);
            if ((value != null) && ((value.getType() == VarType.Scalar) || (value.getType() == VarType.Date))) {
                // Dots become underscores, so a key "a.b" is stored as "a_b".
                state.set(replaceDots(key), value);
            }
        }
        for (String key : input.getProperties().getAttributes().keySet()) {
            Var value = input.getProperties().get(key);
            if (value != null) {
                handle(key, value);
            }
        }
        if (transformer.getCreateIds().contains(input.getId())) {
            Var output = createOutput();
            populateOutput(output);
        }
    }

    /**
     * Objects without an id are skipped. The first object under an id is stored directly, and a
     * second turns that entry into a list of both. Later ones are appended unless already present.
     * An existing entry of any other type is left unchanged.
     */
    private void addDynamicVar(DynamicVar input) {
        if (input.getId() == null) {
            return;
        }
        if (state.contains(replaceDots(input.getId()))) {
            Var v = state.get(replaceDots(input.getId()));
            if (v.getType() == VarType.List) {
                if (!v.LIST().getElements().contains(input)) {
                    v.LIST().add(input);
                }
            } else if (v.getType() == VarType.Object) {
                VarList vl = new VarList();
                vl.add(v);
                vl.add(input);
                state.set(replaceDots(input.getId()), vl);
            }
        } else {
            state.set(replaceDots(input.getId()), input);
        }
    }

    /**
     * Each element is handled under the key "content", so scalar elements overwrite state
     * "content" one after another. When the list key is a create id, an output is attempted after
     * every element.
     */
    private void iterateList(String key, VarList list) {
        state.set(replaceDots(key), list);
        for (Var value : list.getElements()) {
            handle("content", value);
            if (transformer.getCreateIds().contains(key)) {
                try {
                    Var output = createOutput();
                    populateOutput(output);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Types other than scalar, date, list and object are ignored.
     */
    private void handle(String key, Var value) {
        if ((value.getType() == VarType.Scalar) || (value.getType() == VarType.Date)) {
            state.set(replaceDots(key), value);
        } else if (value.getType() == VarType.List) {
            // A list with its own non-empty id is iterated under that id rather than the parent
            // key.
            if ((value.getId() != null) && (!value.getId().isEmpty())) {
                key = value.getId();
            }
            iterateList(key, value.LIST());
        } else if (value.getType() == VarType.Object) {
            iterateDynamicVar((DynamicVar) value);
        }
    }

    private String replaceDots(String key) {
        if ((key != null) && (key.contains("."))) {
            return key.replace(".", "_");
        }
        return key;
    }

    /**
     * Rule statements run inside their own scope. Each visible variable whose name does not start
     * with "#" is then merged into the output according to its type.
     */
    private void populateOutput(Var output) {
        if (output == null) {
            return;
        }
        if (shouldIgnore()) {
            return;
        }
        // Pushed after the ignore check, so ignore conditions are evaluated outside this scope.
        context.getVariables().addVariableScope("transformation_" + transformer.getId(), true);
        VariableScope scope = context.getVariables().getCurrentVariableScope();
        try {
            for (ParseTree child : transformer.getContext().transform().children) {
                visitor.visit(child);
            }
            for (String name : scope.getVariableNames()) {
                if (name.startsWith("#")) {
                    continue;
                }
                Var value = scope.getVariable(name);
                // If two records with the same output id both assign a curve named prices, the
                // second record's contracts are added into the first curve instead of replacing
                // it.
                if (value.getType() == VarType.Curve) {
                    Var v = output.DYNAMIC().getProperties().get(name);
                    if (v == null) {
                        output.DYNAMIC().getProperties().add(name, value);
                        continue;
                    }
                    if (v.getType() == VarType.Curve) {
                        VarCurve curve = (VarCurve) v;
                        VarCurve ncurve = (VarCurve) value;
                        for (Var c : ncurve.getContracts().getProperties().values()) {
                            curve.add((VarContract) c);
                        }
                        continue;
                    }
                    output.DYNAMIC().getProperties().add(name, value);
                    continue;
                } else if (value.getType() == VarType.TimeSeries) {
                    Var v = output.DYNAMIC().getProperties().get(name);
                    if (v == null) {
                        output.DYNAMIC().getProperties().add(name, value);
                        continue;
                    }
                    if (v.getType() == VarType.TimeSeries) {
                        VarTimeSeries ts = (VarTimeSeries) v;
                        VarTimeSeries nts = (VarTimeSeries) value;
                        // An existing series absorbs the new one through applyChanges instead of
                        // being overwritten.
                        ts.applyChanges(nts);
                        continue;
                    }
                    output.DYNAMIC().getProperties().add(name, value);
                    continue;
                } else if (value.getType() == VarType.Event) {
                    VarEvent ve = (VarEvent) value;
                    // Events with no id, or whose id equals the variable name, get a generated id.
                    if ((ve.getId() == null) || (ve.getId().equals(name))) {
                        //We want a unique id here
                        ve.createId();
                    }
                    Var v = output.DYNAMIC().getProperties().get(name);
                    if (v == null) {
                        VarList eventlist = new VarList();
                        eventlist.add(value);
                        output.DYNAMIC().getProperties().add(name, eventlist);
                        continue;
                    }
                    if (v.getType() == VarType.List) {
                        v.LIST().add(value);
                        continue;
                    }
                    // An existing non-list value under this name is replaced by the single event,
                    // not wrapped in a list.
                    output.DYNAMIC().getProperties().add(name, value);
                    continue;
                } else if (name.equals("_access") && (output instanceof VarDynamicObject)) {
                    ((VarDynamicObject) output).setAccess(value.SCALAR().getValue());
                    continue;
                } else if (name.equals("_links") && (output instanceof VarDynamicObject) && (value.getType() == VarType.List)) {
                    VarList vl = value.LIST();
                    for (Var var : vl.getElements()) {
                        if (var.getType() == VarType.Reference) {
                            ((VarDynamicObject) output).add(var.getId(), (VarReference) var);
                        }
                    }
                    continue;
                }
                //Just add the property
                output.DYNAMIC().getProperties().add(name, value);
            }
            // Stored again even when the output was reused, keyed by the id set in createOutput.
            results.set(output.getId(), output);
        } catch (Exception e) {
            // Without an errors clause, the scope is popped before rethrowing, and the clear list
            // is not applied. With the clause, the error is only logged at debug and processing
            // continues.
            if (transformer.getErrorsContext() == null) {
                context.getVariables().removeVariableScope();
                throw e;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Ignoring error: " + e.getMessage());
                }
            }
        }
        context.getVariables().removeVariableScope();
        // Listed state keys are removed after every output, so each record starts without them.
        for (String name : transformer.getClearProperties()) {
            state.getProperties().getAttributes().remove(name);
        }
    }


    /**
     * Returns true as soon as any ignore condition is true, and skips the remaining conditions.
     */
    private boolean shouldIgnore() {
        if (transformer.getIgnoreContext() != null) {
            OpenDSLParser.TransformIgnoreContext ctx = transformer.getIgnoreContext();
            for (OpenDSLParser.ConditionContext c : ctx.condition()) {
                Var test = visitor.visitCondition(c);
                if (test.SCALAR().isTrue()) {
                    return true;
                }
            }
        }
        return false;
    }
}
