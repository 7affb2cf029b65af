/*
 * Reads process execution records through the context's remote service at /process-exec/v1 and
 * refuses every save. get fetches one record by key and converts the response: an HTML body
 * becomes a scalar tagged text/html, a JSON body becomes a Var through the inherited parser, and a
 * non-200 status becomes an error or, for a tolerated 404, null.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.Map;

public class ProcessExecutionService extends RemoteODSLService {

    @Override
    protected String getListUrl() {
        return "GET /process-exec/v1";
    }

    @Override
    protected String getUrl() {
        return "GET /process-exec/v1/{key}";
    }

    @Override
    protected boolean canSave(Var var) {
        return false;
    }

    @Override
    public String getName() {
        return "exec";
    }

    @Override
    public Var get(ServiceGetRequest request) {
        String url = getUrl();
        Map<String,String> params = getParams(request);
        Map<String,String> qparams = getGetQueryParams(request);
        ServiceResponse response = request.getContext().getRemoteService().get(getName(),url, Paging.NONE(), qparams, params, getHeaders(request));
        if (response.getStatuscode() == 200) {
            // The content type must equal "text/html" exactly; any other value, including one with
            // parameters, takes the JSON path.
            if (response.getContentType().equals("text/html")) {
                return new VarScalar(response.getMessage()).setSource("text/html");
            } else {
                JsonObject root = null;
                JsonElement doc = new JsonParser().parse(response.getMessage());
                // A one-element array is unwrapped to its object; any other array is wrapped as a
                // VarList object holding the array as its elements, so an empty array gives an
                // empty list.
                if (doc.isJsonArray()) {
                    if (doc.getAsJsonArray().size() == 1) {
                        root = doc.getAsJsonArray().get(0).getAsJsonObject();
                    } else {
                        root = new JsonObject();
                        root.addProperty("type", "VarList");
                        root.add("elements", doc.getAsJsonArray());
                    }
                } else {
                    root = doc.getAsJsonObject();
                }
                // An object with a message but no type is treated as an error payload from the
                // server.
                if (root.get("type") == null && root.get("message") != null) {
                    throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), root.get("message").getAsString());
                }
                // The shared parser is given this request's context before it parses.
                parser.setContext(request.getContext());
                Var v = parseContent(root);
                return v;
            }
        } else {
            if (response.getStatuscode() == 404) {
                logger.warn("Not Found: " + request.getId() + " for source: " + getIDSource(request.getId()));
                // A 404 returns null only when the request tolerates not-found; otherwise it falls
                // through to the server error below.
                if (!request.isThrowErrorNotFound()) {
                    return null;
                }
            }
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
        }
    }
}
