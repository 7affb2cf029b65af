/*
 * Polymorphic Gson deserializer that turns arbitrary JSON into a Var subtype. JSON primitives
 * become VarScalar, and arrays become a VarList of recursively deserialized elements. Objects are
 * dispatched on their "_type" string, first against the custom parsers registered through
 * setCustomVarParsers and then against a fixed switch of built-in names. Any unrecognised name
 * falls back to VarDeclaredType. Objects without "_type" are checked for a GeoJSON geometry "type"
 * and otherwise become VarDynamicObject. Registered names take precedence over built-in ones, and
 * only take effect if registered before deserialization.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.security.Policy;
import com.velralor.odsl.var.CustomVarParser;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VarCombinedCalendar;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.VarIndex;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarRow;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSecret;
import com.velralor.odsl.var.basic.VarSetting;
import com.velralor.odsl.var.basic.VarSimpleObject;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDates;
import com.velralor.odsl.var.curve.VarCurveSeries;
import com.velralor.odsl.var.curve.VarEventCurve;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.event.VarEventList;
import com.velralor.odsl.var.event.VarEventSummary;
import com.velralor.odsl.var.extractor.VarExtractor;
import com.velralor.odsl.var.geo.VarGeometry;
import com.velralor.odsl.var.geo.VarGeometryCollection;
import com.velralor.odsl.var.link.VarLinks;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.matrix.VarMatrixDates;
import com.velralor.odsl.var.matrix.VarTable;
import com.velralor.odsl.var.process.VarBatch;
import com.velralor.odsl.var.process.VarProcess;
import com.velralor.odsl.var.report.VarReport;
import com.velralor.odsl.var.report.VarReportConfiguration;
import com.velralor.odsl.var.report.VarReportCreator;
import com.velralor.odsl.var.report.VarReportDates;
import com.velralor.odsl.var.script.VarScript;
import com.velralor.odsl.var.task.VarTask;
import com.velralor.odsl.var.timeseries.VarEventTimeSeries;
import com.velralor.odsl.var.timeseries.VarSmartTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.transformation.VarTransformer;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.VarDeclaredType;
import com.velralor.odsl.var.workflow.VarAction;
import com.velralor.odsl.var.workflow.VarWorkflow;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VarAdaptor implements JsonDeserializer<Var> {

    /**
     * Maps a "_type" name to the class the context should deserialize into. The raw Class type
     * lets any registered class be stored.
     */
    private Map<String, Class> customVarParsers = new HashMap<>();


    /**
     * Adds entries without clearing existing ones, so repeated calls accumulate. A later parser
     * with the same type name replaces the earlier entry.
     */
    public void setCustomVarParsers(List<CustomVarParser> parsers) {
        parsers.forEach(p -> {customVarParsers.put(p.getTypeName(), p.getTypeClass());});
    }

    @Override
    public Var deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Strings use the VarScalar constructor that takes a boolean flag. Numbers and booleans
        // use the two-string constructor with an empty first argument. Surrounding quote
        // characters are stripped in both cases.
        if (json.isJsonPrimitive()) {
            JsonPrimitive jp = json.getAsJsonPrimitive();
            if (jp.isString()) {
                // A JSON string whose text itself starts and ends with a quote character, such as
                // "abc" in quotes, becomes abc.
                return new VarScalar(removeQuotes(jp.getAsString()), true);
            }
            else {
                return new VarScalar("", removeQuotes(json.getAsString()));
            }
        }
        if (json.isJsonArray()) {
            VarList vl = new VarList();
            JsonArray ja = (JsonArray) json;
            for (JsonElement e: ja) {
                // Each element goes back through context.deserialize as Var, which reaches this
                // deserializer again when it is the one registered for Var. Nested arrays
                // therefore give nested VarLists.
                vl.add((Var) context.deserialize(e, Var.class));
            }
            return vl;
        }
        JsonObject job = json.getAsJsonObject();
        // "_type" is the discriminator and is checked first, so an object having both "_type" and
        // a GeoJSON "type" is dispatched on "_type".
        JsonElement e = job.get("_type");
        if (e == null) {
            if (job.has("type")) {
                e = job.get("type");
                // "type" is only considered when it is a primitive. An object or array under
                // "type" falls through to VarDynamicObject.
                if (e.isJsonPrimitive()) {
                    String type = e.getAsString();
                    // Only the seven GeoJSON geometry names are routed to geometry classes. For
                    // example, {"type":"Feature"} hits the default branch and becomes a
                    // VarDynamicObject.
                    switch (type) {
                        case "Point":
                        case "LineString":
                        case "Polygon":
                        case "MultiPoint":
                        case "MultiLineString":
                        case "MultiPolygon":
                            return (Var) context.deserialize(job, VarGeometry.class);
                        case "GeometryCollection":
                            return (Var) context.deserialize(job, VarGeometryCollection.class);
                        default:
                            break;
                    }
                }
            }
            // Any object with neither "_type" nor a geometry "type" is kept as a dynamic object.
            return (Var) context.deserialize(json, VarDynamicObject.class);
        }
        // "_type" is expected to be a string primitive, since its string form is the key for both
        // the custom map and the switch.
        String vartype = e.getAsString();
        // Custom parsers are consulted before the switch, so registering a built-in name such as
        // "VarScalar" overrides the built-in mapping for it.
        Class parserClass = customVarParsers.get(vartype);
        if (parserClass != null) {
            return (Var) context.deserialize(json, parserClass);
        }
        Var var = null;
        // Each built-in name maps to one concrete class, and the whole object, including "_type",
        // is handed to the context. Whatever adapter Gson has for that class produces the result.
        switch (vartype) {
            case "VarMatrix":
                var = (Var) context.deserialize(json, VarMatrix.class);
                break;
            case "VarMatrixDates":
                var = (Var) context.deserialize(json, VarMatrixDates.class);
                break;
            // VarNull is built directly, and any other members of the object are ignored.
            case "VarNull":
                var = new VarNull();
                break;
            case "VarScalar" :
                var = (Var) context.deserialize(json, VarScalar.class);
                break;
            case "VarSetting" :
                var = (Var) context.deserialize(json, VarSetting.class);
                break;
            case "VarSecret" :
                var = (Var) context.deserialize(json, VarSecret.class);
                break;
            case "VarDate" :
                var = (Var) context.deserialize(json, VarDate.class);
                break;
            case "VarCalendar" :
                var = (Var) context.deserialize(json, VarCalendar.class);
                break;
            case "VarCombinedCalendar" :
                var = (Var) context.deserialize(json, VarCombinedCalendar.class);
                break;
            case "VarEvent" :
                var = (Var) context.deserialize(json, VarEvent.class);;
                break;
            case "VarEventSummary" :
                var = (Var) context.deserialize(json, VarEventSummary.class);;
                break;
            case "VarExpiryCalendar" :
                var = (Var) context.deserialize(json, VarExpiryCalendar.class);
                break;
            case "VarProcess" :
                var = (Var) context.deserialize(json, VarProcess.class);
                break;
            case "VarTimeSeries" :
                var = (Var) context.deserialize(json, VarTimeSeries.class);
                break;
            case "VarSmartTimeSeries" :
                var = (Var) context.deserialize(json, VarSmartTimeSeries.class);
                break;
            case "VarEventTimeSeries":
                var = (Var) context.deserialize(json, VarEventTimeSeries.class);
                break;
            case "VarCurveDates" :
                var = (Var) context.deserialize(json, VarCurveDates.class);
                break;
            case "VarCurveSeries" :
                var = (Var) context.deserialize(json, VarCurveSeries.class);
                break;
            case "VarReportDates" :
                var = (Var) context.deserialize(json, VarReportDates.class);
                break;
            case "VarList" :
                var = (Var) context.deserialize(json, VarList.class);
                break;
            case "VarBatch" :
                var = (Var) context.deserialize(json, VarBatch.class);
                break;
            case "VarDynamicObject" :
                var = (Var) context.deserialize(json, VarDynamicObject.class);
                break;
            case "VarRow" :
                var = (Var) context.deserialize(json, VarRow.class);;
                break;
            case "VarCurve" :
                var = (Var) context.deserialize(json, VarCurve.class);
                break;
            case "VarEventCurve" :
                var = (Var) context.deserialize(json, VarEventCurve.class);
                break;
            case "VarSmartCurve" :
                var = (Var) context.deserialize(json, VarSmartCurve.class);
                break;
            case "VarContract" :
                var = (Var) context.deserialize(json, VarContract.class);
                break;
            case "VarScript" :
                var = (Var) context.deserialize(json, VarScript.class);
                break;
            case "VarAction" :
                var = (Var) context.deserialize(json, VarAction.class);
                break;
            case "VarWorkflow" :
                var = (Var) context.deserialize(json, VarWorkflow.class);
                break;
            case "VarTransformer" :
                var = (Var) context.deserialize(json, VarTransformer.class);
                break;
            case "VarExtractor" :
                var = (Var) context.deserialize(json, VarExtractor.class);
                break;
            case "VarTable" :
                var = (Var) context.deserialize(json, VarTable.class);
                break;
            case "VarLinks" :
                var = (Var) context.deserialize(json, VarLinks.class);
                break;
            case "VarReference" :
                var = (Var) context.deserialize(json, VarReference.class);
                break;
            // The name "Type" maps to DeclaredType rather than to a Var-prefixed class.
            case "Type" :
                var = (Var) context.deserialize(json, DeclaredType.class);
                break;
            case "VarIndex" :
                var = (Var) context.deserialize(json, VarIndex.class);
                break;
            case "VarTask" :
                var = (Var) context.deserialize(json, VarTask.class);
                break;
            case "VarReportCreator" :
                var = (Var) context.deserialize(json, VarReportCreator.class);
                break;
            case "VarReportConfiguration" :
                var = (Var) context.deserialize(json, VarReportConfiguration.class);
                break;
            case "VarReport" :
                var = (Var) context.deserialize(json, VarReport.class);
                break;
            // "Policy" maps to the security Policy class, and the result is cast to Var like the
            // others.
            case "Policy" :
                var = (Var) context.deserialize(json, Policy.class);
                break;
            case "VarSimpleObject" :
                var = (Var) context.deserialize(json, VarSimpleObject.class);
                break;
            case "VarEventList" :
                var =(Var) context.deserialize(json, VarEventList.class);
                break;
            // "object", "VarDeclaredType" and every unlisted name, including misspelt ones, all
            // end up as VarDeclaredType. An unknown "_type" therefore never fails at this step.
            case "object":
            case "VarDeclaredType" :
            default:
                var = (Var) context.deserialize(json, VarDeclaredType.class);
        }
        return var;
    }

    /**
     * Strips at most one double quote from the start and one from the end, leaving inner quotes in
     * place: the text "a"b" with outer quotes becomes a"b. Null is returned unchanged.
     */
    protected String removeQuotes(String text) {
        if (text != null) {
            return text.replaceAll("^\"|\"$", "");
        }
        return text;
    }

}
