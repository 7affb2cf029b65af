/*
 * Converts script variables to and from JSON through one Gson instance built at construction, with
 * an adaptor registered for each variable, calendar and date class it handles. Adaptors given the
 * ContextContainer all share it, so a context set later through setContext or toJson(var, context)
 * is what they see on their next call. Serialisation picks the adaptor by the runtime class, and
 * response or storage output adds version fields on top of that tree. Parsing checks whether the
 * text is a primitive, an array, null or an object, and sends objects through the adaptor
 * registered for Var.
 */
package com.velralor.odsl.var;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velralor.calendar.Calendar;
import com.velralor.calendar.ExpiryRule;
import com.velralor.calendar.HolidayRule;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.adaptor.CalendarAdaptor;
import com.velralor.calendar.adaptor.ExpiryRuleAdaptor;
import com.velralor.calendar.adaptor.HolidayRuleAdaptor;
import com.velralor.calendar.adaptor.InstantAdaptor;
import com.velralor.calendar.adaptor.LocalDateAdaptor;
import com.velralor.calendar.adaptor.UTCDateAdaptor;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.calendar.expiry.FinancialExpiryCalendar;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLExclude;
import com.velralor.odsl.var.adaptor.DeclaredTypeAdaptor;
import com.velralor.odsl.var.adaptor.DynamicPropertiesAdaptor;
import com.velralor.odsl.var.adaptor.ExpiryCalendarAdaptor;
import com.velralor.odsl.var.adaptor.FinancialExpiryCalendarAdaptor;
import com.velralor.odsl.var.adaptor.StatusAdaptor;
import com.velralor.odsl.var.adaptor.VarActionAdaptor;
import com.velralor.odsl.var.adaptor.VarAdaptor;
import com.velralor.odsl.var.adaptor.VarBatchAdaptor;
import com.velralor.odsl.var.adaptor.VarCalendarAdaptor;
import com.velralor.odsl.var.adaptor.VarCombinedCalendarAdaptor;
import com.velralor.odsl.var.adaptor.VarContractAdaptor;
import com.velralor.odsl.var.adaptor.VarCurveAdaptor;
import com.velralor.odsl.var.adaptor.VarCurveDateAdaptor;
import com.velralor.odsl.var.adaptor.VarDateAdaptor;
import com.velralor.odsl.var.adaptor.VarDeclaredTypeAdaptor;
import com.velralor.odsl.var.adaptor.VarDynamicObjectAdaptor;
import com.velralor.odsl.var.adaptor.VarEventAdaptor;
import com.velralor.odsl.var.adaptor.VarExpiryCalendarAdaptor;
import com.velralor.odsl.var.adaptor.VarExtractorAdapter;
import com.velralor.odsl.var.adaptor.VarGeometryAdaptor;
import com.velralor.odsl.var.adaptor.VarGeometryCollectionAdaptor;
import com.velralor.odsl.var.adaptor.VarIndexAdaptor;
import com.velralor.odsl.var.adaptor.VarLinksAdaptor;
import com.velralor.odsl.var.adaptor.VarListAdaptor;
import com.velralor.odsl.var.adaptor.VarMatrixAdaptor;
import com.velralor.odsl.var.adaptor.VarMissingValueAdaptor;
import com.velralor.odsl.var.adaptor.VarNullAdaptor;
import com.velralor.odsl.var.adaptor.VarProcessAdaptor;
import com.velralor.odsl.var.adaptor.VarReferenceAdaptor;
import com.velralor.odsl.var.adaptor.VarReportAdaptor;
import com.velralor.odsl.var.adaptor.VarReportConfigurationAdaptor;
import com.velralor.odsl.var.adaptor.VarReportCreatorAdaptor;
import com.velralor.odsl.var.adaptor.VarScalarAdaptor;
import com.velralor.odsl.var.adaptor.VarScriptAdaptor;
import com.velralor.odsl.var.adaptor.VarSecretAdaptor;
import com.velralor.odsl.var.adaptor.VarSettingAdaptor;
import com.velralor.odsl.var.adaptor.VarSimpleObjectAdaptor;
import com.velralor.odsl.var.adaptor.VarSmartCurveAdaptor;
import com.velralor.odsl.var.adaptor.VarTimeSeriesAdaptor;
import com.velralor.odsl.var.adaptor.VarTransformerAdapter;
import com.velralor.odsl.var.adaptor.VarVirtualListAdaptor;
import com.velralor.odsl.var.adaptor.VarWorkflowAdaptor;
import com.velralor.odsl.var.adaptor.VersionInfoAdaptor;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSecret;
import com.velralor.odsl.var.basic.VarSetting;
import com.velralor.odsl.var.basic.VarSimpleObject;
import com.velralor.odsl.var.basic.VarVirtualList;
import com.velralor.odsl.var.curve.VarApprovalGroup;
import com.velralor.odsl.var.curve.VarBuildGroup;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarCurveDates;
import com.velralor.odsl.var.curve.VarCurveSeries;
import com.velralor.odsl.var.curve.VarEventCurve;
import com.velralor.odsl.var.curve.VarExportGroup;
import com.velralor.odsl.var.curve.VarQualityGroup;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.extractor.VarExtractor;
import com.velralor.odsl.var.geo.VarGeometry;
import com.velralor.odsl.var.geo.VarGeometryCollection;
import com.velralor.odsl.var.link.VarLinks;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.matrix.VarMatrixDates;
import com.velralor.odsl.var.process.VarBatch;
import com.velralor.odsl.var.process.VarProcess;
import com.velralor.odsl.var.report.VarReport;
import com.velralor.odsl.var.report.VarReportConfiguration;
import com.velralor.odsl.var.report.VarReportCreator;
import com.velralor.odsl.var.report.VarReportDates;
import com.velralor.odsl.var.script.VarScript;
import com.velralor.odsl.var.task.VarTask;
import com.velralor.odsl.var.task.VarTaskAdaptor;
import com.velralor.odsl.var.timeseries.Status;
import com.velralor.odsl.var.timeseries.VarEventTimeSeries;
import com.velralor.odsl.var.timeseries.VarSmartTimeSeries;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.transformation.VarTransformer;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.DeclaredTypeHierarchy;
import com.velralor.odsl.var.type.VarDeclaredType;
import com.velralor.odsl.var.workflow.VarAction;
import com.velralor.odsl.var.workflow.VarWorkflow;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableParser {

    /**
     * Kept as a field so toJson(var, context) can switch expression output on and off around a
     * single serialisation.
     */
    private VarDeclaredTypeAdaptor expressionAdaptor = new VarDeclaredTypeAdaptor();
    private VarAdaptor varAdaptor = new VarAdaptor();
    /**
     * Static and shared by every parser, but read only while a parser builds its Gson, so a
     * listener added after a parser exists has no effect on that parser.
     */
    private static List<ParserAdaptorListener> listeners = new ArrayList<>();

    private Gson gson;
    /**
     * Handed to adaptors by reference, so replacing the context inside it changes their behaviour
     * without rebuilding Gson.
     */
    private ContextContainer contextContainer = new ContextContainer();

    /**
     * Gson is built before the default context is set; this works because adaptors keep the
     * container, not a context.
     */
    public VariableParser() {
        gson = createGsonBuilder().create();
        setContext(new OpenDSLContext());
    }

    /**
     * Returns this so a context can be set in the same expression that creates the parser.
     */
    public VariableParser setContext(OpenDSLContext context) {
        contextContainer.setContext(context);
        return this;
    }

    public static void addListener(ParserAdaptorListener l) {
        listeners.add(l);
    }

    /**
     * Registers exact-type adaptors for most classes; Calendar is the one class registered as a
     * hierarchy adaptor, so its subclasses use it too. The time-series adaptor gets a separate
     * instance for each of seven series and date classes, and several group classes reuse the
     * simple-object adaptor.
     */
    private GsonBuilder createGsonBuilder() {
        // Must be set before the adaptor is registered below, since this instance is the one that
        // serialises VarDeclaredType.
        expressionAdaptor.setContextContainer(contextContainer);
        GsonBuilder builder =  new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Any field carrying ODSLExclude is skipped both when writing and when
                        // reading; no whole class is ever skipped.
                        return f.getAnnotation(ODSLExclude.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })

                .registerTypeAdapter(VarMatrix.class, new VarMatrixAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(ExpiryRule.class, new ExpiryRuleAdaptor())
                .registerTypeAdapter(VarDate.class, new VarDateAdaptor())
                .registerTypeAdapter(HolidayRule.class, new HolidayRuleAdaptor())
                .registerTypeHierarchyAdapter(Calendar.class, new CalendarAdaptor())
                .registerTypeAdapter(ExpiryCalendar.class, new ExpiryCalendarAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(FinancialExpiryCalendar.class, new FinancialExpiryCalendarAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(LocalDate.class, new LocalDateAdaptor())
                .registerTypeAdapter(Instant.class, new InstantAdaptor())
                .registerTypeAdapter(UTCDate.class, new UTCDateAdaptor())
                .registerTypeAdapter(Status.class, new StatusAdaptor())
                .registerTypeAdapter(DynamicProperties.class, new DynamicPropertiesAdaptor())
                .registerTypeAdapter(VarDynamicObject.class, new VarDynamicObjectAdaptor())
                .registerTypeAdapter(VarScalar.class, new VarScalarAdaptor())
                .registerTypeAdapter(VarMissingValue.class, new VarMissingValueAdaptor())
                .registerTypeAdapter(VarList.class, new VarListAdaptor())
                .registerTypeAdapter(VarVirtualList.class, new VarVirtualListAdaptor())
                .registerTypeAdapter(VarTimeSeries.class, new VarTimeSeriesAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarSmartTimeSeries.class, new VarTimeSeriesAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarEventTimeSeries.class, new VarTimeSeriesAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarCurveSeries.class, new VarTimeSeriesAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarCurveDates.class, new VarTimeSeriesAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarMatrixDates.class, new VarTimeSeriesAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarReportDates.class, new VarTimeSeriesAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarEvent.class, new VarEventAdaptor())
                .registerTypeAdapter(VarBatch.class, new VarBatchAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarCalendar.class, new VarCalendarAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarCombinedCalendar.class, new VarCombinedCalendarAdaptor())
                .registerTypeAdapter(VarExpiryCalendar.class, new VarExpiryCalendarAdaptor().setContextContainer(contextContainer))
                .registerTypeAdapter(VarSecret.class, new VarSecretAdaptor())
                .registerTypeAdapter(VarSetting.class, new VarSettingAdaptor())

                .registerTypeAdapter(VarCurve.class, new VarCurveAdaptor())
                .registerTypeAdapter(VarEventCurve.class, new VarCurveAdaptor())
                .registerTypeAdapter(VarSmartCurve.class, new VarSmartCurveAdaptor())
                .registerTypeAdapter(VarCurveDate.class, new VarCurveDateAdaptor().setContextContainer(contextContainer))

                .registerTypeAdapter(VarContract.class, new VarContractAdaptor())
                .registerTypeAdapter(VarScript.class, new VarScriptAdaptor())
                .registerTypeAdapter(VarAction.class, new VarActionAdaptor())

                .registerTypeAdapter(VarWorkflow.class, new VarWorkflowAdaptor())
                .registerTypeAdapter(DeclaredType.class, new DeclaredTypeAdaptor())
                .registerTypeAdapter(DeclaredTypeHierarchy.class, new DeclaredTypeAdaptor())
                .registerTypeAdapter(VarTransformer.class, new VarTransformerAdapter())

                .registerTypeAdapter(VarExtractor.class, new VarExtractorAdapter())
                .registerTypeAdapter(VarReference.class, new VarReferenceAdaptor())
                .registerTypeAdapter(VarLinks.class, new VarLinksAdaptor())
                .registerTypeAdapter(VarNull.class, new VarNullAdaptor())
                .registerTypeAdapter(VersionInfo.class, new VersionInfoAdaptor())

                .registerTypeAdapter(VarProcess.class, new VarProcessAdaptor())
                .registerTypeAdapter(VarGeometry.class, new VarGeometryAdaptor())
                .registerTypeAdapter(VarGeometryCollection.class, new VarGeometryCollectionAdaptor())
                .registerTypeAdapter(VarIndex.class, new VarIndexAdaptor())
                .registerTypeAdapter(VarTask.class, new VarTaskAdaptor())
                .registerTypeAdapter(VarReport.class, new VarReportAdaptor())
                .registerTypeAdapter(VarReportConfiguration.class, new VarReportConfigurationAdaptor())
                .registerTypeAdapter(VarReportCreator.class, new VarReportCreatorAdaptor())
                .registerTypeAdapter(VarSimpleObject.class, new VarSimpleObjectAdaptor())
                .registerTypeAdapter(Var.class, varAdaptor)
                .registerTypeAdapter(VarDeclaredType.class, expressionAdaptor)

                .registerTypeAdapter(VarBuildGroup.class, new VarSimpleObjectAdaptor())
                .registerTypeAdapter(VarQualityGroup.class, new VarSimpleObjectAdaptor())
                .registerTypeAdapter(VarApprovalGroup.class, new VarSimpleObjectAdaptor())
                .registerTypeAdapter(VarExportGroup.class, new VarSimpleObjectAdaptor())
                ;
                // Listeners run after every built-in registration; Gson gives later registrations
                // for the same type precedence, so a listener can replace a built-in adaptor.
                listeners.forEach(l -> l.addAdaptors(builder));
                return builder;
    }



    /**
     * Gson picks the adaptor from the runtime class, so a VarScalar passed here uses the scalar
     * adaptor, not the Var adaptor.
     */
    public JsonElement toJsonElement(Var var) {
        return gson.toJsonTree(var);
    }

    /**
     * Version metadata is added only when the version number is not 0; for example a var at
     * version 3 gains _user, _oid, _timestamp (its toString text), _version = 3 and a _tag array.
     */
    public JsonElement toResponseJson(Var var) {
        // The underscore fields are added with getAsJsonObject, so a versioned var must serialise
        // to a JSON object.
        JsonElement e = toJsonElement(var);
        if (var instanceof VersionedVar) {
            VersionInfo info = ((VersionedVar)var).getVersion();
            if (info.getVersion() != 0) {
                e.getAsJsonObject().addProperty("_user", info.getUser());
                e.getAsJsonObject().addProperty("_oid", info.getOid());
                e.getAsJsonObject().addProperty("_timestamp", info.getTimestamp().toString());
                e.getAsJsonObject().addProperty("_version", info.getVersion());
                JsonArray tags = new JsonArray();
                info.getTag().forEach(t -> tags.add(t));
                e.getAsJsonObject().add("_tag", tags);
            }
        }
        return e;

    }

    /**
     * Puts storage = true into the current context's properties and leaves it there, so later
     * serialisations through the same context also see the flag.
     */
    public JsonElement toStorageJson(Var var) {
        contextContainer.getContext().getProperties().put("storage", true);
        return toResponseJson(var);
    }

    public String toJson(Var var) {
        if (var instanceof VarObjectWrapper) {
            // A wrapper is written as the object it presents, so the output carries no wrapper
            // structure.
            return gson.toJson(((VarObjectWrapper)var).getPresent());
        }
        return gson.toJson(var);
    }

    public String toJson(Var var, boolean standalone) {
        if (!standalone) {
            return toJson(var);
        }
        // A plain Gson has none of the adaptors or the ODSLExclude strategy, so fields are written
        // by reflection, annotated ones included.
        return new Gson().toJson(var);
    }
    /**
     * Overload resolution sends anything statically typed as Var to the overloads above; this one
     * serves other objects with the same configured Gson.
     */
    public String toJson(Object var) {
        return gson.toJson(var);
    }

    public String toJson(Var var, OpenDSLContext context) {
        // The given context stays in the shared container after the call, so later serialisations
        // through this parser also use it.
        contextContainer.setContext(context);
        // Expressions are included only between these two calls; if serialisation throws, the
        // exclude call is not reached.
        expressionAdaptor.includeExpressions();
        String json = gson.toJson(var);
        expressionAdaptor.excludeExpressions();
        return json;
    }

    public <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Encodes twice with a compact Gson: the first call gives JSON text and the second writes that
     * text as a JSON string literal, so {"a":1} becomes "{\"a\":1}".
     */
    public String stringify(JsonElement json)
    {
        Gson g = new GsonBuilder().create();
        return g.toJson(g.toJson(json));
    }

    public String stringify(Var var)
    {
        return stringify(toJsonElement(var));
    }


    public Map<String, Object> toMap(Var var) {
        // Round-trips through JSON text into a HashMap with no adaptor for it, so Gson's defaults
        // apply and numbers come back as Double.
        return (Map<String, Object>)gson.fromJson(toJson(var), HashMap.class);
    }

    public <T> T parse(String json, Class<T> clazz) {
        // The input must be a JSON object; any other JSON value makes getAsJsonObject throw.
        JsonObject job = new JsonParser().parse(json).getAsJsonObject();
        // Overwrites any _type already in the text with the simple class name, for example
        // "VarCurve" for VarCurve.class, before the Var adaptor reads it.
        job.add("_type", new JsonPrimitive(clazz.getSimpleName()));
        Var v = toVar(job.toString());
        // The cast is unchecked, so a result of another class fails only where the caller uses it
        // as T.
        return (T)v;
    }

    /**
     * Reads straight into the class without adding _type, unlike parse.
     */
    public <T> T parseGeneric(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * A top-level primitive becomes an unnamed scalar, or a date if it is a string that reads as
     * one (a number stays a number rather than becoming milliseconds since 1970). An array
     * becomes a VarList, and an object goes through the Var adaptor.
     */
    public Var toVar(String json) {

        // Parsed once only to find the JSON shape; the branches reuse the raw text or the element
        // as needed.
        JsonElement element = new JsonParser().parse(json);
        if (element.isJsonPrimitive()) {
            // Built from the trimmed raw text with edge quotes removed, not from the decoded
            // string, so escape sequences stay as written: "a\nb" keeps its backslash.
            Var v = new VarScalar("", removeQuotes(json.trim()));
            // Numbers and booleans always stay scalars; a string becomes the DATE() result only
            // when DATE_NULL() returns non-null for it.
            return !element.getAsJsonPrimitive().isString() || v.DATE_NULL() == null ? v : (Var) v.DATE();

        } else if (element.isJsonArray()) {
            VarList vl = new VarList();
            JsonArray ja = (JsonArray)element;
            for (JsonElement e : ja) {
                // Elements use the one-argument constructor with getAsString, so 1 becomes a
                // scalar made from "1" and no date conversion is tried, unlike a top-level
                // primitive.
                if (e.isJsonPrimitive()) {
                    vl.add(new VarScalar(e.getAsString()));
                } else {
                    // Nested arrays and objects recurse through their text; a null element is not
                    // primitive, so it comes back as VarNull.
                    vl.add(toVar(e.toString()));
                }
            }
            return vl;
        } else if (element.isJsonNull()) {
            return new VarNull();
        } else {
            // Parses the text a second time instead of reusing element.
            JsonObject job = new JsonParser().parse(json).getAsJsonObject();
            return toVar(job);
        }
    }

    public Var toVar(JsonObject json) {
        // Always requests Var.class, so the Var adaptor chooses the concrete class.
        return gson.fromJson(json, Var.class);
    }

    public Var toVar(Map map) {
        // Map values are serialised by their runtime classes first, then the whole tree is read as
        // a Var, just as a JSON object would be.
        JsonElement job = gson.toJsonTree(map);
        return gson.fromJson(job, Var.class);
    }

    protected String removeQuotes(String str) {
        if (str != null) {
            // Strips at most one quote from each end, so "\"x\"" becomes x, "\"\"" becomes empty
            // and a\" becomes a; null is returned unchanged.
            return str.replaceAll("^\"|\"$","");
        } else {
            return str;
        }
    }
}
