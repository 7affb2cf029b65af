/*
 * Maps OpenDSL get, list, save, rename and delete operations onto calls to the context's
 * RemoteService. It uses URL templates of the form "VERB /<name>/v1/{source}/{key}" built from
 * getName(). Path parameters come from the getParams overloads and getListParams. Query parameters
 * come from the request's key options plus the underscore-prefixed options built here. JSON
 * responses are turned into Var objects by the shared VariableParser and, when useDeclaredType
 * supplies a type, dynamic objects are wrapped in that declared type. Successful calls store the
 * response invocation id on the context, and failure statuses become OpenDSLRuntimeException,
 * except that get can return null on 404.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RemoteODSLService implements OpenDSLService {
    /**
     * Used by get to log a warning when a lookup answers 404.
     */
    Logger logger = LoggerFactory.getLogger(RemoteODSLService.class);

    /**
     * Shared by every call on this instance and holds a context, so each operation calls
     * setContext with its own request's context before it parses or serializes.
     */
    protected VariableParser parser = new VariableParser();

    /**
     * The "/{source}/{key}" suffix is appended after formatting because MessageFormat treats a
     * brace pair as a numbered argument. For a name of "report" this yields "GET
     * /report/v1/{source}/{key}", whose placeholders match the keys of the map built by getParams.
     */
    protected String getUrl() {
        return MessageFormat.format("GET /{0}/v1", getName()) + "/{source}/{key}";
    }

    protected String getListUrl() {
        return MessageFormat.format("GET /{0}/v1", getName()) + "/{source}";
    }

    /**
     * The save URL has no placeholders; save appends "/<source>" itself when a source is given,
     * and ReportService appends both source and encoded id.
     */
    protected String getSaveUrl() {
        return MessageFormat.format("POST /{0}/v1", getName());
    }

    protected String getRenameUrl() {
        return MessageFormat.format("PUT /{0}/v1", getName()) + "/{source}/{key}";
    }

    protected String getDeleteUrl() {
        return MessageFormat.format("DELETE /{0}/v1", getName()) + "/{source}/{key}";
    }

    /**
     * save rejects a Var for which this returns false, unless the request's key options contain
     * "view".
     */
    protected abstract boolean canSave(Var var);

    /**
     * The default null leaves parsed results as dynamic objects; a subclass that returns a type
     * has every VarDynamicObject result from get, and most from getList, wrapped through
     * VarDeclaredType.newInstance.
     */
    protected DeclaredType useDeclaredType(OpenDSLContext context) {
        return null;
    }

    /**
     * When the request names no source, the source is derived from the id with getIDSource; the id
     * itself always fills "key". The three following overloads use the same rule for delete and
     * tag requests.
     */
    protected Map<String, String> getParams(ServiceGetRequest request) {
        Map<String, String> params = new TreeMap<>();
        if (request.getSource() == null) {
            params.put("source", getIDSource(request.getId()));
        } else {
            params.put("source", request.getSource());
        }
        params.put("key", request.getId());
        return params;
    }

    protected Map<String, String> getParams(ServiceDeleteRequest request) {
        Map<String, String> params = new TreeMap<>();
        if (request.getSource() == null) {
            params.put("source", getIDSource(request.getId()));
        } else {
            params.put("source", request.getSource());
        }
        params.put("key", request.getId());
        return params;
    }

    protected Map<String, String> getParams(ServiceTagRequest request) {
        Map<String, String> params = new TreeMap<>();
        if (request.getSource() == null) {
            params.put("source", getIDSource(request.getId()));
        } else {
            params.put("source", request.getSource());
        }
        params.put("key", request.getId());
        return params;
    }

    /**
     * For a rename, the current name (not the new one) supplies both the derived source and the
     * key, so the URL addresses the existing item.
     */
    protected Map<String, String> getParams(ServiceRenameRequest request) {
        Map<String, String> params = new TreeMap<>();
        if (request.getSource() == null) {
            params.put("source", getIDSource(request.getName()));
        } else {
            params.put("source", request.getSource());
        }
        params.put("key", request.getName());
        return params;
    }

    protected Map<String, String> getListParams(ServiceGetListRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("source", getListSource(request.getSource()));
        return params;
    }

    /**
     * Each non-null option becomes an underscore-prefixed query parameter, and null options are
     * simply left out. A range without "(" is rewritten on the request itself, so "5" becomes
     * "between(5,5)". A later call then sees the parenthesis and leaves the value alone.
     */
    protected Map<String, String> getListQueryParams(ServiceGetListRequest request) {
        Map<String, String> queryParams = new TreeMap<>();
        if (request.getFilter() != null) {
            queryParams.put("_filter", request.getFilter());
        }
        if (request.getObjectfilter() != null) {
            queryParams.put("_objfilter", request.getObjectfilter());
        }
        if (request.getProject() != null) {
            queryParams.put("_project", request.getProject());
        }
        if (request.getAggregate() != null) {
            queryParams.put("_aggregate", request.getAggregate());
        }
        if (request.getAggregatets() != null) {
            queryParams.put("_aggregatets", request.getAggregatets());
        }
        if (request.getDistinct() != null) {
            queryParams.put("_distinct", request.getDistinct());
        }
        if (request.getFieldinfo() != null) {
            queryParams.put("_fieldinfo", request.getFieldinfo());
        }
        if (request.getProfile() != null) {
            queryParams.put("_profile", request.getProfile());
        }
        if (request.getRange() != null) {
            if (!request.getRange().contains("(")) {
                String range = request.getRange();
                request.setRange("between(" + range + "," + range + ")");
            }
            queryParams.put("_range", request.getRange());
        }
        return queryParams;
    }

    /**
     * Starts from the map returned by getKeyOptions and adds "_range" to it, applying the same
     * single-value-to-between rewrite as the list variant.
     */
    public Map<String, String> getGetQueryParams(ServiceGetRequest request) {
        Map<String, String> queryParams = request.getKeyOptions();
        if (request.getRange() != null) {
            if (!request.getRange().contains("(")) {
                String range = request.getRange();
                request.setRange("between(" + range + "," + range + ")");
            }
            queryParams.put("_range", request.getRange());
        }
        return queryParams;
    }

    @Override
    public Var get(ServiceGetRequest request) {

        String url = getUrl();

        Map<String, String> params = getParams(request);

        Map<String, String> qparams = getGetQueryParams(request);

        // Headers built by getHeaders are passed through the six-argument get, which the
        // RemoteService default ignores unless an implementation overrides it.
        ServiceResponse response = request.getContext().getRemoteService().get(getName(), url, Paging.NONE(), qparams, params, getHeaders(request));

        if (response.getStatuscode() == 200) {
            request.getContext().setResponseExecutionId(response.getInvocationId());
            // A text/html body is returned unparsed as a scalar tagged with source "text/html";
            // ReportService.run relies on this by requesting that content type.
            if (response.getContentType().equals("text/html")) {
                return new VarScalar(response.getMessage()).setSource("text/html");
            } else {
                JsonObject root = null;
                JsonElement doc = new JsonParser().parse(response.getMessage());
                // A one-element array is unwrapped to its single object. Any other size, including
                // zero, becomes an object with type "VarList" and the array under "elements", for
                // the parser to read as a list.
                if (doc.isJsonArray()) {
                    if (doc.getAsJsonArray().size() == 1) {
                        root = doc.getAsJsonArray().get(0).getAsJsonObject();
                    } else {
                        // convert the list to a varlist type
                        root = new JsonObject();
                        root.addProperty("type", "VarList");
                        root.add("elements", doc.getAsJsonArray());
                    }
                } else {
                    root = doc.getAsJsonObject();
                }

                // An object that carries "message" but no "_id" is treated as an error payload
                // from the service rather than as data.
                if (root.get("_id") == null && root.get("message") != null) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), root.get("message").getAsString());
                } else {
                    parser.setContext(request.getContext());
                    Var v = parseContent(root);

                    if (useDeclaredType(request.getContext()) != null && v instanceof VarDynamicObject) {
                        v = VarDeclaredType.newInstance(useDeclaredType(request.getContext()), (VarDynamicObject) v);
                    }
                    return v;
                }
            }
        } else if (response.getStatuscode() == 404) {
            logger.warn("Not Found: " + request.getId() + " for source: " + getIDSource(request.getId()));
            if (!request.isThrowErrorNotFound()) {
                return null;
            }
        }

        throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
    }

    protected Var parseContent(JsonObject root) {
        return parser.toVar(root);
    }

    /**
     * Only an Accept header is ever produced, and only when the request sets one; otherwise the
     * map is empty.
     */
    protected Map<String, String> getHeaders(ServiceGetRequest request) {
        Map<String, String> headers = new HashMap<>();
        if (request.getAccept() != null) {
            headers.put("Accept", request.getAccept());
        }
        return headers;
    }

    @Override
    public List<Var> getList(ServiceGetListRequest request) {
        String url = getListUrl();

        parser.setContext(request.getContext());

        Map<String, String> params = getListParams(request);
        Map<String, String> qparams = getListQueryParams(request);
        // Key options are merged after the underscore options, so a key option with the same name
        // replaces the built value.
        qparams.putAll(request.getKeyOptions());

        ServiceResponse response = request.getContext().getRemoteService().get(getName(), url, request.getPaging(), qparams, params);
        // The response action defaults to "list". parseVarsInArray compares it with "aggregate" to
        // decide whether to wrap results in the declared type.
        String action = response.getAction() == null ? "list" : response.getAction();
        if (response.getStatuscode() == 200) {
            request.getContext().setResponseExecutionId(response.getInvocationId());
            String json = response.getMessage();
            JsonElement ele = new JsonParser().parse(json);
            List<Var> vars = new ArrayList<>();
            if (ele.isJsonObject()) {
                JsonObject root = ele.getAsJsonObject();
                // A lone object with "_type" is parsed as a single result, and is left unwrapped
                // when a projection was requested. An object with neither "_type" nor "message",
                // or a primitive body, yields an empty list.
                if (root.get("_type") != null) {
                    Var v = parseContent(root);
                    if (useDeclaredType(request.getContext()) != null && v instanceof VarDynamicObject && request.getProject() == null) {
                        v = VarDeclaredType.newInstance(useDeclaredType(request.getContext()), (VarDynamicObject) v);
                    }
                    vars.add(v);
                } else if (root.get("message") != null) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), root.get("message").getAsString());
                }
            } else if (ele.isJsonArray()) {
                JsonArray array = (JsonArray) ele;
                parseVarsInArray(request, action, array, vars);
            }
            return vars;

        } else {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
        }
    }

    /**
     * Appends one Var to vars for each array element, recursing into nested arrays; a JSON null
     * element stays as the initial VarNull.
     */
    protected void parseVarsInArray(ServiceGetListRequest request, String action, JsonArray array, List<Var> vars) {
        for (int i = 0; i < array.size(); i++) {

            Var v = new VarNull();
            JsonElement e = array.get(i);
            if (e.isJsonPrimitive()) {
                JsonPrimitive jp = e.getAsJsonPrimitive();
                // A string primitive's toString keeps its JSON quotes, which removeQuotes strips.
                // For example, "abc" with quotes becomes abc while 12 stays 12.
                String value = VarHelper.removeQuotes(e.getAsJsonPrimitive().toString());
                v = new VarScalar(value);
                // Strings other than "NaN" (in any case) are built with the extra true argument;
                // numbers, booleans and "NaN" keep the one-argument form.
                if (jp.isString() && !jp.getAsString().equalsIgnoreCase("NaN")) {
                    v = new VarScalar(value, true);
                }
            } else if (e.isJsonObject()) {
                v = parseContent(e.getAsJsonObject());
                // With field info requested, the object gets a "filtertext" property instead of
                // being wrapped. Aggregate results and projections are never wrapped, since they
                // do not have the declared type's shape.
                if (request.getFieldinfo() != null) {
                    convertFilter(v);
                } else if (useDeclaredType(request.getContext()) != null && v instanceof VarDynamicObject && !action.equals("aggregate") && request.getProject() == null) {
                    v = VarDeclaredType.newInstance(useDeclaredType(request.getContext()), (VarDynamicObject) v);
                }
            } else if (e.isJsonArray()) {
                List<Var> arr = new ArrayList<>();
                parseVarsInArray(request, action, e.getAsJsonArray(), arr);
                v = new VarList();
                for (Var var : arr) {
                    v.LIST().add(var);
                }
            }
            vars.add(v);
        }
    }

    /**
     * Expects v to be a dynamic object whose "filter" property is itself a dynamic object, and
     * stores a textual rendering in "filtertext" on v in place. Conditions are joined with " and
     * ". For example, filter {a:'x', b:{"$gte":'m', "$lt":'q'}} gives "a='x' and b>='m' and
     * b<'q'", with non-numeric values single-quoted and numeric ones written unquoted.
     */
    protected void convertFilter(Var v) {
        VarDynamicObject vdo = (VarDynamicObject) v;
        VarDynamicObject filter = (VarDynamicObject) vdo.get("filter");
        StringBuilder f = new StringBuilder();
        for (String key : filter.getProperties().keys()) {
            Var var = filter.getProperties().get(key);
            if (f.length() > 0) {
                f.append(" and ");
            }

            if (var.getType() == VarType.Scalar) {
                if (var.SCALAR().isNumeric()) {
                    f.append(key).append("=").append(var.SCALAR().getNumber());
                } else {
                    f.append(key).append("='").append(var.SCALAR().getValue()).append("'");
                }
            } else {
                DynamicVar dynamicVar = var.DYNAMIC();

                for (String p : dynamicVar.getProperties().keys()) {
                    switch (p) {
                        case "$gte":
                            f.append(key).append(">=");
                            break;
                        case "$lte":
                            f.append(key).append("<=");
                            break;
                        case "$lt":
                            f.append(key).append("<");
                            break;
                        case "$gt":
                            f.append(key).append(">");
                            break;
                    }
                    VarScalar value = dynamicVar.getProperties().get(p).SCALAR();
                    if (value.isNumeric()) {
                        f.append(value.getNumber());
                    } else {
                        f.append("'").append(value.getValue()).append("'");
                    }
                    f.append(" and ");
                }
                // Removes the five characters of the trailing " and " added after the last
                // operator of this field.
                f.delete(f.length() - 5, f.length());
            }
        }
        vdo.set("filtertext", new VarScalar(f.toString()));
    }

    @Override
    public void save(ServiceSaveRequest request) {
        // A "view" key option lets any Var through even when canSave refuses its type.
        if (!canSave(request.getVar()) && !request.getKeyOptions().containsKey("view")) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), getName() + " Service cannot save type: " + request.getVar().getTypeName());
        }

        parser.setContext(request.getContext());

        String body = parser.toJson(request.getVar());

        // "_reason" and "_replace" are added into the request's key-option map. "_replace" is
        // always sent, as "true" or "false".
        Map<String, String> queryParams = request.getKeyOptions();
        if (request.getReason() != null) {
            queryParams.put("_reason", request.getReason());
        }
        queryParams.put("_replace", "" + request.isReplace());

        String url = getSaveUrl();
        if (request.getSource() != null) {
            url += "/" + request.getSource();
        }
        // The path-parameter map is empty because the save URL carries no placeholders; the
        // serialized Var is the body.
        ServiceResponse response = request.getContext().getRemoteService().put(getName(), url, queryParams, new TreeMap<>(), body);

        if (response.getStatuscode() != 200) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
        }
        request.getContext().setResponseExecutionId(response.getInvocationId());
    }

    @Override
    public void rename(ServiceRenameRequest request) {
        Map<String, String> params = getParams(request);

        Map<String, String> queryParams = new TreeMap<>();
        if (request.getReason() != null) {
            queryParams.put("_reason", request.getReason());
        }
        // The body is a JSON object holding only the new name under "_id", for example
        // {"_id":"newName"}.
        JsonObject job = new JsonObject();
        job.addProperty("_id", request.getNewname());

        String body = job.toString();

        ServiceResponse response = request.getContext().getRemoteService().put(getName(), getRenameUrl(), queryParams, params, body);

        if (response.getStatuscode() != 200) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
        }
        request.getContext().setResponseExecutionId(response.getInvocationId());
    }

    @Override
    public void delete(ServiceDeleteRequest request) {
        Map<String, String> queryParams = new TreeMap<>();
        if (request.getReason() != null) {
            queryParams.put("_reason", request.getReason());
        }

        ServiceResponse response = request.getContext().getRemoteService().delete(getName(), getDeleteUrl(), queryParams, getParams(request));

        // Delete accepts any status below 400, whereas save and rename require exactly 200. The
        // error message is prefixed with the status, as in "[404]not found".
        if (response.getStatuscode() >= 400) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), "[" + response.getStatuscode() + "]" + response.getMessage());
        }
        request.getContext().setResponseExecutionId(response.getInvocationId());
    }

    /**
     * Returns the member as a string only when it exists and is a JSON primitive. Absent members,
     * objects, arrays and JSON null (which is not a primitive in Gson) all give null.
     */
    protected String get(JsonObject o, String name) {
        if (o.has(name) && o.get(name).isJsonPrimitive()) {
            return o.get(name).getAsString();
        } else
            return null;
    }
}
