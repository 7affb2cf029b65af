/*
 * createPipeline walks the children of a pipeline item and sends each stage through accept, which
 * reaches the matching visitPipeline method. Each of those methods builds a one-key object through
 * stage, and createPipeline appends it in source order. Field names come from visitVarname read as
 * strings. Values come from the expression, integer and JSON-object visitors inherited from
 * ODSLQuery. A facet stage calls createPipeline again for each of its sub-pipelines, so facets
 * nest as deep as the grammar allows.
 */
package com.velralor.odsl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.grammar.OpenDSLParser;

/**
 * Translates the stages of an OpenDSL aggregation pipeline into a MongoDB-style pipeline, one JSON
 * object per stage. Conditions and expressions are translated as in ODSLQuery.
 */
public class ODSLAggregation extends ODSLQuery {

    public ODSLAggregation(OpenDSLSearch variables) {
        super(variables);
    }

    /**
     * One stage for each stage of the item, in order; blank lines give none.
     */
    public JsonArray createPipeline(OpenDSLParser.PipelineItemContext ctx) {
        JsonArray pipeline = new JsonArray();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            // Newline children separate stages and produce no JSON, so they are skipped, and every
            // other child counts as one stage.
            if (!(ctx.getChild(i) instanceof OpenDSLParser.NlContext)) {
                // accept dispatches to the visitPipeline method for the child's stage type, and
                // the returned object is appended so source order is kept.
                pipeline.add(ctx.getChild(i).accept(this));
            }
        }
        return pipeline;
    }

    /**
     * A function call in a stage is an operator, {"$name": args}, unless it names a function of the
     * script or the registry that can be evaluated (see ODSLQuery.visitFunctioncall).
     */
    @Override
    public JsonElement visitVariable(OpenDSLParser.VariableContext ctx) {
        // A function call is checked first, so it goes to visitFunctioncall rather than to the
        // plain variable handling in the superclass.
        if (ctx.functioncall() != null) {
            return visitFunctioncall(ctx.functioncall());
        }
        return super.visitVariable(ctx);
    }

    /**
     * Wraps a value in a single-key object, so stage("$limit", 5) gives {"$limit":5}. It is also
     * used for inner keys such as newRoot and size.
     */
    private JsonObject stage(String name, JsonElement value) {
        JsonObject job = new JsonObject();
        job.add(name, value);
        return job;
    }

    @Override
    public JsonElement visitPipelineAddFields(OpenDSLParser.PipelineAddFieldsContext ctx) {
        JsonObject fields = new JsonObject();
        for (OpenDSLParser.AddFieldContext f : ctx.addField()) {
            // Each field maps its name to the translated expression. JsonObject.add replaces an
            // earlier value, so a repeated name keeps the last one.
            fields.add(visitVarname(f.varname()).getAsString(), visitExpression(f.expression()));
        }
        return stage("$addFields", fields);
    }

    @Override
    public JsonElement visitPipelineBucket(OpenDSLParser.PipelineBucketContext ctx) {
        JsonObject bucket = new JsonObject();
        bucket.add("groupBy", visitExpression(ctx.expression()));
        bucket.add("boundaries", visitArrayexpression(ctx.arrayexpression()));
        // The default bucket is optional, and it is added as the varname's JSON value rather than
        // its string form.
        if (ctx.varname() != null) {
            bucket.add("default", visitVarname(ctx.varname()));
        }
        // With no output items, the output key is left out altogether rather than written as an
        // empty object.
        if (!ctx.bucketOutput().isEmpty()) {
            bucket.add("output", outputs(ctx.bucketOutput()));
        }
        return stage("$bucket", bucket);
    }

    @Override
    public JsonElement visitPipelineBucketauto(OpenDSLParser.PipelineBucketautoContext ctx) {
        JsonObject bucket = new JsonObject();
        bucket.add("groupBy", visitExpression(ctx.expression()));
        bucket.add("buckets", visitInteger(ctx.integer()));
        if (ctx.granularity() != null) {
            // Granularity is optional. Its token text is put through removeQuotes and stored as a
            // JSON string.
            bucket.addProperty("granularity", removeQuotes(ctx.granularity().getText()));
        }
        if (!ctx.bucketOutput().isEmpty()) {
            bucket.add("output", outputs(ctx.bucketOutput()));
        }
        return stage("$bucketAuto", bucket);
    }

    /**
     * Both bucket stages use this. Each output item maps a field name to its accumulator call,
     * translated through visitFunctioncall.
     */
    private JsonObject outputs(java.util.List<OpenDSLParser.BucketOutputContext> list) {
        JsonObject output = new JsonObject();
        for (OpenDSLParser.BucketOutputContext o : list) {
            output.add(visitVarname(o.varname()).getAsString(), visitFunctioncall(o.functioncall()));
        }
        return output;
    }

    @Override
    public JsonElement visitPipelineCount(OpenDSLParser.PipelineCountContext ctx) {
        return stage("$count", visitVarname(ctx.varname()));
    }

    @Override
    public JsonElement visitPipelineDocuments(OpenDSLParser.PipelineDocumentsContext ctx) {
        return stage("$documents", visitExpression(ctx.expression()));
    }

    @Override
    public JsonElement visitPipelineFacet(OpenDSLParser.PipelineFacetContext ctx) {
        JsonObject facet = new JsonObject();
        for (OpenDSLParser.FacetItemContext f : ctx.facetItem()) {
            // Each facet name maps to an array of stages built by recursing into createPipeline,
            // so a facet holds its own complete sub-pipeline.
            facet.add(visitVarname(f.varname()).getAsString(), createPipeline(f.pipelineItem()));
        }
        return stage("$facet", facet);
    }

    @Override
    public JsonElement visitPipelineGeoNear(OpenDSLParser.PipelineGeoNearContext ctx) {
        // geoNear, graphLookup, lookup and merge each take a JSON object literal, and its
        // translation becomes the stage value as it is.
        return stage("$geoNear", visitJsonObject(ctx.jsonObject()));
    }

    @Override
    public JsonElement visitPipelineGraphLookup(OpenDSLParser.PipelineGraphLookupContext ctx) {
        return stage("$graphLookup", visitJsonObject(ctx.jsonObject()));
    }

    @Override
    public JsonElement visitPipelineGroup(OpenDSLParser.PipelineGroupContext ctx) {
        JsonObject group = new JsonObject();
        // The grouping expression goes under _id first. An assignment also named _id would replace
        // it, because add keeps the last value for each key.
        group.add("_id", visitExpression(ctx.expression()));
        for (OpenDSLParser.GroupAssignContext g : ctx.groupAssign()) {
            group.add(visitVarname(g.varname()).getAsString(), visitFunctioncall(g.functioncall()));
        }
        return stage("$group", group);
    }

    @Override
    public JsonElement visitPipelineLimit(OpenDSLParser.PipelineLimitContext ctx) {
        return stage("$limit", visitInteger(ctx.integer()));
    }

    @Override
    public JsonElement visitPipelineLookup(OpenDSLParser.PipelineLookupContext ctx) {
        return stage("$lookup", visitJsonObject(ctx.jsonObject()));
    }

    @Override
    public JsonElement visitPipelineMatch(OpenDSLParser.PipelineMatchContext ctx) {
        // createFilter takes a list of conditions, so the single condition is wrapped in a
        // one-element list. List.of rejects a null element.
        return stage("$match", createFilter(java.util.List.of(ctx.condition())));
    }

    @Override
    public JsonElement visitPipelineMerge(OpenDSLParser.PipelineMergeContext ctx) {
        return stage("$merge", visitJsonObject(ctx.jsonObject()));
    }

    @Override
    public JsonElement visitPipelineOut(OpenDSLParser.PipelineOutContext ctx) {
        return stage("$out", visitVarname(ctx.varname()));
    }

    @Override
    public JsonElement visitPipelineProject(OpenDSLParser.PipelineProjectContext ctx) {
        JsonObject project = new JsonObject();
        for (OpenDSLParser.PprojectFieldContext f : ctx.pprojectField()) {
            String name = visitVarname(f.varname()).getAsString();
            if (f.expression() != null) {
                project.add(name, visitExpression(f.expression()));
            } else {
                // A field with no expression is an inclusion flag: 1 normally and 0 when marked
                // NOT, giving {"a":1} or {"a":0}.
                project.add(name, new JsonPrimitive(f.NOT() == null ? 1 : 0));
            }
        }
        return stage("$project", project);
    }

    @Override
    public JsonElement visitPipelineRedact(OpenDSLParser.PipelineRedactContext ctx) {
        return stage("$redact", visitExpression(ctx.expression()));
    }

    @Override
    public JsonElement visitPipelineReplaceRoot(OpenDSLParser.PipelineReplaceRootContext ctx) {
        // Unlike replaceWith below, replaceRoot nests the expression under newRoot, as
        // {"$replaceRoot":{"newRoot":expr}}.
        return stage("$replaceRoot", stage("newRoot", visitExpression(ctx.expression())));
    }

    @Override
    public JsonElement visitPipelineReplaceWith(OpenDSLParser.PipelineReplaceWithContext ctx) {
        return stage("$replaceWith", visitExpression(ctx.expression()));
    }

    @Override
    public JsonElement visitPipelineSample(OpenDSLParser.PipelineSampleContext ctx) {
        // Sample nests its count under size, so 10 gives {"$sample":{"size":10}}.
        return stage("$sample", stage("size", visitInteger(ctx.integer())));
    }

    @Override
    public JsonElement visitPipelineSkip(OpenDSLParser.PipelineSkipContext ctx) {
        return stage("$skip", visitInteger(ctx.integer()));
    }

    @Override
    public JsonElement visitPipelineSort(OpenDSLParser.PipelineSortContext ctx) {
        JsonObject sort = new JsonObject();
        for (OpenDSLParser.SortItemContext s : ctx.sortItem()) {
            // The key is the assignee text when the item is an assignment, and otherwise the text
            // of the item's first child. Either way it is put through removeQuotes.
            String name = removeQuotes(s.assign() != null ? s.assign().assignee().getText() : s.getChild(0).getText());
            // DESC gives -1 and anything else gives 1, so an item for price marked DESC becomes
            // {"price":-1}.
            sort.addProperty(name, s.DESC() != null ? -1 : 1);
        }
        return stage("$sort", sort);
    }

    @Override
    public JsonElement visitPipelineSortByCount(OpenDSLParser.PipelineSortByCountContext ctx) {
        return stage("$sortByCount", visitExpression(ctx.expression()));
    }

    @Override
    public JsonElement visitPipelineUnwind(OpenDSLParser.PipelineUnwindContext ctx) {
        return stage("$unwind", visitVarname(ctx.varname()));
    }
}
