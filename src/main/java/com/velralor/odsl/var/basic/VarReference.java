/*
 * Represents a pointer to an object held by a named service, written in scripts as
 * ${service:source/"id":version,key=value}. The static parse methods build one from that text
 * through the generated lexer and parser. with() builds one from an existing variable, choosing a
 * service from its class. getReferencedObject() resolves the pointer by passing source, id,
 * version or tag, and options to the registered service. toString() writes the same ${...} form
 * that isReference() recognises.
 */
package com.velralor.odsl.var.basic;

import com.google.gson.JsonObject;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.grammar.OpenDSLLexer;
import com.velralor.odsl.grammar.OpenDSLParser;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarSmartCurve;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.event.VarEventSummary;
import com.velralor.odsl.var.matrix.VarMatrix;
import com.velralor.odsl.var.report.VarReportConfiguration;
import com.velralor.odsl.var.report.VarReportDates;
import com.velralor.odsl.var.timeseries.VarTimeSeries;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;

public class VarReference extends BaseVar {
    /**
     * Name of this variable within a script, set through set_Id; it is separate from oid, which
     * identifies the referenced object inside the service.
     */
    private String _id;
    private String service;
    private String source;
    private String oid;
    /**
     * Option keys map to values; it is a HashMap, so the order of entries in getOptionsAsList and
     * toString is not fixed.
     */
    private Map<String, String> options = new HashMap<>();
    private int version;
    private String tag;
    private String otype;
    private JsonObject info = new JsonObject();

    public static VarReference parse(String ele) {
        OpenDSLLexer lexer = new OpenDSLLexer(CharStreams.fromString(ele));
        OpenDSLParser parser = new OpenDSLParser(new CommonTokenStream(lexer));
        // Removing the console listeners stops syntax errors being printed to standard error while
        // the text is parsed.
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);

        parser.setBuildParseTree(true);

        // Parses only the activevar rule, so the text must be a single reference expression.
        OpenDSLParser.ActivevarContext avc = parser.activevar();
        return parse(avc);
    }

    /**
     * Reads the parsed reference into fields: the service token is read unconditionally, source
     * may be absent, and the variable id has one layer of quotes removed.
     */
    public static VarReference parse(OpenDSLParser.ActivevarContext avc) {
        String service = avc.service.getText();
        String source = avc.source == null ? null : avc.source.getText();
        String id = removeQuotes(avc.var.getText());
        int version = 0;
        String tag = null;
        // A numeric version token fills version; any other version text, such as a tag name, goes
        // whole into tag and leaves version at 0.
        if (avc.version() != null) {
            if (avc.version().num != null)
                version = Integer.parseInt(avc.version().num.getText());
            else
                tag = avc.version().getText();
        }

        Map<String, String> options = new HashMap<>();
        // Each key=value assignment becomes an option, with one layer of quotes removed from both
        // sides; a repeated key keeps the last value.
        for (OpenDSLParser.AssignContext a : avc.assign()) {
            String key = removeQuotes(a.assignee().getText());
            options.put(key, removeQuotes(a.expression().getText()));
        }
        return new VarReference().setService(service).setSource(source).setOid(id).setVersion(version).setTag(tag).setOptions(options);
    }

    /**
     * Builds a reference pointing at an existing variable, choosing the service and otype from its
     * class; any other kind of variable yields null, so callers must check the result.
     */
    public static VarReference with(Var var) {
        String id = var.getId();
        if (var instanceof VarDynamicObject) {
            return new VarReference().setService("object").setOid(id).setOtype(var.getTypeName());
        } else if (var instanceof VarReportDates || var instanceof VarReportConfiguration) {
            // Report dates and report configurations both map to the report service with the otype
            // VarReportConfiguration.
            return new VarReference().setService("report").setOid(id).setOtype("VarReportConfiguration");
        } else if (var instanceof VarCurve || var instanceof VarTimeSeries || var instanceof VarSmartCurve || var instanceof VarMatrix) {
            return new VarReference().setService("data").setOid(id).setOtype(var.getClass().getSimpleName());
        } else if (var instanceof VarEventSummary || var instanceof VarEvent) {
            return new VarReference().setService("event").setOid(id).setOtype(var.getClass().getSimpleName());
        }
        return null;
    }

    /**
     * Strips at most one leading and one trailing quote character, each checked on its own, so
     * 'abc' becomes abc; null and strings shorter than two characters are returned as given.
     */
    protected static String removeQuotes(String text) {
        if (text != null && text.length() > 1) {
            if (text.startsWith("\"") || text.startsWith("'")) {
                text = text.substring(1);
            }
            if (text.endsWith("\"") || text.endsWith("'")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text;
    }

    /**
     * Recognises the ${...} wrapper that toString produces, checking only the prefix and suffix,
     * not what lies between.
     */
    public static boolean isReference(String val) {
        if (val != null && val.startsWith("${") && val.endsWith("}"))
            return true;
        return false;
    }

    /**
     * Outside the execution visitor a new VarDeclaredType is returned and no service is contacted;
     * during execution the service named by this reference is looked up and asked for the object.
     */
    public Var getReferencedObject(OpenDSLContext context) {
        if (!context.isExecutionVisitor()) {
            return new VarDeclaredType();
        } else {
            try {
                // The request carries the context, source, oid, the combined version-or-tag string
                // and the options flattened to key=value strings.
                return ServiceRegistry.getService(service).get(new ServiceGetRequest()
                        .setContext(context)
                        .setSource(source)
                        .setId(oid)
                        .setVersionOrTag(getVersionOrTag())
                        .setOptions(getOptionsAsList())
                );
            } catch (Exception e) {
                // Any failure in lookup or retrieval is printed and rethrown as an
                // OpenDSLRuntimeException with INVALID_PARAMETER and the current script position.
                e.printStackTrace();
                throw new OpenDSLRuntimeException(ErrorCodes.INVALID_PARAMETER, context.getCurrentLinePosition(), e.getMessage());
            }
        }
    }

    public String getService() {
        return service;
    }

    public VarReference setService(String service) {
        this.service = service;
        return this;
    }

    public String getSource() {
        return source;
    }

    public VarReference setSource(String source) {
        this.source = source;
        return this;
    }

    public String getOid() {
        return oid;
    }

    public VarReference setOid(String oid) {
        this.oid = oid;
        return this;
    }

    /**
     * Flattens the options into key=value strings, e.g. an option region with value EU gives the
     * entry region=EU.
     */
    public List<String> getOptionsAsList() {
        List<String> ol = new ArrayList<>();
        for (String key : options.keySet()) {
            ol.add(key + "=" + options.get(key));
        }
        return ol;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void addOption(String key, String value) {
        options.put(key, value);
    }

    public VarReference setOptions(Map<String, String> options) {
        this.options = options;
        return this;
    }

    public JsonObject getInfo() {
        return info;
    }

    public VarReference setInfo(JsonObject info) {
        this.info = info;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public VarReference setVersion(int version) {
        this.version = version;
        return this;
    }

    /**
     * Accepts text from scripts: a value that parses as an int sets version, e.g. 3, otherwise the
     * whole text becomes the tag; the other field keeps its previous value.
     */
    public VarReference setVersion(String version) {
        try {
            this.version = Integer.parseInt(version);
        } catch (Exception e) {
            this.tag = version;
        }
        return this;
    }


    public String getTag() {
        return tag;
    }

    public VarReference setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Tag takes priority over version, and a version of 0 counts as unset, so with neither set
     * this returns null, which is what the service request then receives.
     */
    public String getVersionOrTag() {
        if (tag != null)
            return tag;
        else if (version != 0)
            return "" + version;
        else
            return null;
    }

    public String getOtype() {
        return otype;
    }

    public VarReference setOtype(String otype) {
        this.otype = otype;
        return this;
    }

    @Override
    public VarType getType() {
        return VarType.Reference;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }

    @ODSLMethod(description = "Set a property, e.g. name on this reference",
            params = {
                    @ODSLParameter(name = "key", type = "String", description = "The name of this property"),
                    @ODSLParameter(name = "value", type = "String", description = "The value of this property")
            }
    )
    public void set(String key, String value) {
        options.put(key, value);
    }

    @Override
    public Var _clone() {
        // The options map is copied, so edits to the clone's options leave this reference
        // untouched; the clone carries only service, source, oid, version, tag and options.
        return new VarReference().setService(service).setSource(source).setOid(oid).setVersion(version).setTag(tag).setOptions(new HashMap<>(options));
    }

    /**
     * Writes the script form, e.g. service data, source src, oid X, version 2 and option a=b give
     * ${data:src/"X":2,a=b}; unlike getVersionOrTag, a non-zero version is written in preference
     * to a tag.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("${");
        sb.append(service).append(":");
        if (source != null)
            sb.append(source).append("/");
        sb.append("\"").append(oid).append("\"");
        if (version != 0)
            sb.append(":").append(version);
        else if (tag != null)
            sb.append(":").append(tag);
        for (String opt : options.keySet()) {
            sb.append(",").append(opt).append("=").append(options.get(opt));
        }
        sb.append("}");
        return sb.toString();
    }

}
