/*
 * Holds one extractor definition: its id, input value, output names, parsed rule and two name
 * lists, with chained setters; the parse-tree lookups read sections of the rule's extract clause.
 */
package com.velralor.odsl.var.extractor;

import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.var.Var;

import java.util.ArrayList;
import java.util.List;

public class Extractor {

    private String id;
    private Var input;
    private String output;
    private String outputid;
    /**
     * Transient, so Java serialization skips the parse tree; it must be set through setContext
     * before any of the lookups below, which read it directly.
     */
    private transient OpenDSLParser.ExtractorContext context;
    private List<String> createIds = new ArrayList<>();
    private List<String> clearProperties = new ArrayList<>();

    public String getId () { return id; }
    public Extractor setId(String id) { this.id = id; return this; }
    public String getOutputid(){return outputid;}
    public Extractor setOutputid(String outputid){this.outputid = outputid; return this;}
    public Var getInput () { return input; }
    public Extractor setInput(Var input) {this.input = input; return this; }
    public String getOutput () { return output; }
    public Extractor setOutput (String output) { this.output = output; return this;}
    public OpenDSLParser.ExtractorContext getContext() { return context; }

    /**
     * Returns null, not an empty list, when the rule has no extract clause; the other three
     * lookups follow the same rule.
     */
    public List<OpenDSLParser.ExtractFillContext> getFillContext() {
        if(context.extract()!=null) {
            return context.extract().extractFill();
        }
        return null;
    }

    public List<OpenDSLParser.ExtractCheckContext> getCheckContext() {
        if(context.extract()!=null) {
            return context.extract().extractCheck();
        }
        return null;
    }

    public List<OpenDSLParser.ExtractSelectContext> getSelectContext() {
        if(context.extract()!=null) {
            return context.extract().extractSelect();
        }
        return null;
    }

    public List<OpenDSLParser.ExtractClickContext> getClickContext() {
        if(context.extract()!=null) {
            return context.extract().extractClick();
        }
        return null;
    }
    public Extractor setContext(OpenDSLParser.ExtractorContext context) {
        this.context = context;
        return this; }

    /**
     * The live list is returned, so callers can add to it or clear it directly.
     */
    public List<String> getCreateIds() {
        return createIds;
    }

    /**
     * Appends in order and does not check for duplicates.
     */
    public Extractor addCreateId(String id) {
        createIds.add(id);
        return this;
    }

    public List<String> getClearProperties() {
        return clearProperties;
    }

    public Extractor addClearProperty(String name) {
        clearProperties.add(name);
        return this;
    }
}
