package com.velralor.odsl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.grammar.OpenDSLParser;

/**
 * Translates the where condition, the update operators and the pipeline stages of a bulk update
 * or delete into MongoDB-style JSON. For example, set(a = 1, b = "x") gives
 * {"$set":{"a":1,"b":"x"}} and unset(a) gives {"$unset":{"a":""}}.
 */
public class ODSLBulkUpdate extends ODSLAggregation {

    public ODSLBulkUpdate(OpenDSLWalker variables) {
        super(variables);
    }

    @Override
    public JsonElement visitUpdateOperator(OpenDSLParser.UpdateOperatorContext ctx) {
        JsonObject fields = new JsonObject();
        for (OpenDSLParser.UpdateOperatorParamContext p : ctx.updateOperatorParam()) {
            if (p.assign() != null) {
                fields.add(removeQuotes(p.assign().assignee().getText()), visitExpression(p.assign().expression()));
            } else {
                fields.add(visitVarname(p.varname()).getAsString(), new JsonPrimitive(""));
            }
        }
        JsonObject job = new JsonObject();
        job.add("$" + ctx.getChild(0).getText(), fields);
        return job;
    }

    @Override
    public JsonElement visitPipelineOperator(OpenDSLParser.PipelineOperatorContext ctx) {
        return ctx.getChild(0).accept(this);
    }
}
