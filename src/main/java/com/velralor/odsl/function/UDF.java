/*
 * Describes a user-defined function through its name, description, the parse-tree node of its
 * definition and an ordered parameter list. Setters and addParameter return this so the definition
 * can be built in one chain.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.grammar.OpenDSLParser;

import java.util.ArrayList;
import java.util.List;

public class UDF {

    private String name;
    private String description;
    private final List<FunctionParameter> parameters = new ArrayList<>();
    private OpenDSLParser.FunctionContext context;

    public String getName() {
        return name;
    }

    public UDF setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public UDF setDescription(String description) {
        this.description = description;
        return this;
    }

    public OpenDSLParser.FunctionContext getContext() {
        return context;
    }

    public UDF setContext(OpenDSLParser.FunctionContext context) {
        this.context = context;
        return this;
    }

    /**
     * Returns the live list, so changes a caller makes to it change this UDF.
     */
    public List<FunctionParameter> getParameters() {
        return parameters;
    }

    /**
     * Matches names ignoring case and returns the first hit in insertion order. For example, with
     * parameters X then x, the name "x" yields X. A null or unmatched name gives null.
     */
    public FunctionParameter getParameter(String name) {
        for (FunctionParameter p : parameters) {
            if (p.getName().equalsIgnoreCase(name))
                return p;
        }
        return null;
    }

    public UDF addParameter(FunctionParameter parameter) {
        parameters.add(parameter);
        return this;
    }
}
