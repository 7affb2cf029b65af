/*
 * Holds the configuration of one transformer rule: its id, input value, output type name, trigger
 * ids and state keys to clear. The parsed rule tree is attached by VarTransformer.run before
 * Transformation uses it. The option getters read optional clauses from that tree and return null
 * when the rule has no options.
 */
package com.velralor.odsl.var.transformation;

import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;

import java.util.ArrayList;
import java.util.List;

public class Transformer {

    private String id;
    private Var input;
    private String output;
    private String outputid;
    /**
     * Transient, so Java serialization and serializers that honour the modifier leave out the
     * parse tree; it must be set again before use.
     */
    private transient OpenDSLParser.TransformerContext context;
    /**
     * Ids of objects or lists whose processing triggers an output; duplicates are allowed.
     */
    private List<String> createIds = new ArrayList<>();
    /**
     * State keys removed after each output or failed id evaluation.
     */
    private List<String> clearProperties = new ArrayList<>();


    public String getId() {
        return id;
    }

    public Transformer setId(String id) {
        this.id = id;
        return this;
    }

    public String getOutputid() {
        return outputid;
    }

    public Transformer setOutputid(String outputid) {
        this.outputid = outputid;
        return this;
    }

    public Var getInput() {
        return input;
    }

    public Transformer setInput(Var input) {
        this.input = input;
        return this;
    }

    public String getOutput() {
        return output;
    }

    public Transformer setOutput(String output) {
        this.output = output;
        return this;
    }

    public OpenDSLParser.TransformerContext getContext() {
        return context;
    }

    /**
     * Like the other option getters, this dereferences context, so setContext must be called
     * first.
     */
    public OpenDSLParser.TransformUniqueContext getUniqueContext() {
        if (context.transformOptions() != null) {
            return context.transformOptions().transformUnique();
        }
        return null;
    }

    public OpenDSLParser.ErrorsContext getErrorsContext() {
        if (context.transformOptions() != null) {
            return context.transformOptions().errors();
        }
        return null;
    }

    public OpenDSLParser.TransformCreateContext getCreateContext() {
        if (context.transformOptions() != null) {
            return context.transformOptions().transformCreate();
        }
        return null;
    }

    public OpenDSLParser.TransformIgnoreContext getIgnoreContext() {
        if (context.transformOptions() != null) {
            return context.transformOptions().transformIgnore();
        }
        return null;
    }

    public Transformer setContext(OpenDSLParser.TransformerContext context) {
        this.context = context;
        return this;
    }

    /**
     * Returns the live list, so callers' changes affect this transformer.
     */
    public List<String> getCreateIds() {
        return createIds;
    }

    public Transformer addCreateId(String id) {
        createIds.add(id);
        return this;
    }

    public List<String> getClearProperties() {
        return clearProperties;
    }

    public Transformer addClearProperty(String name) {
        clearProperties.add(name);
        return this;
    }

}
