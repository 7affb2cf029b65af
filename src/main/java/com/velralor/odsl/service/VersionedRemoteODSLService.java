/*
 * Base for remote services whose records can be read, deleted and tagged by version. When no
 * version or tag is given, get and delete fall back to the unversioned superclass behaviour.
 * Otherwise they, like tag, build a path-parameter map from getParams plus "version" (and "tag").
 * They then call the context's remote service with a URL template built from getName(). A failing
 * status becomes an OpenDSLRuntimeException that carries the current script line position.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

public abstract class VersionedRemoteODSLService extends RemoteODSLService {
    /**
     * For the name "workflow" this gives "GET /workflow/v1/{source}/{key}/{version}". The
     * placeholder part is appended after formatting, because MessageFormat rejects non-numeric
     * arguments such as {source}.
     */
    protected String getVersionUrl() {
        return MessageFormat.format("GET /{0}/v1", this.getName()) + "/{source}/{key}/{version}";
    }

    protected String getTagUrl() {
        return MessageFormat.format("PUT /{0}/v1", this.getName()) + "/{source}/{key}/{version}/{tag}";
    }

    protected String getDeleteVersionUrl() {
        return MessageFormat.format("DELETE /{0}/v1", this.getName()) + "/{source}/{key}/{version}";
    }

    @Override
    public Var get(ServiceGetRequest request) {
        if (request.getVersionOrTag() == null) {
            return super.get(request);
        }

        String url = getVersionUrl();

        Map<String, String> params = getParams(request);

        // The getter's value, whether a version or a tag, fills the {version} placeholder of the
        // URL template.
        params.put("version", request.getVersionOrTag());

        ServiceResponse response =
                request
                        .getContext()
                        .getRemoteService()
                        .get(
                                getName(),
                                url,
                                Paging.DEFAULT(),
                                new TreeMap<String, String>(),
                                params,
                                getHeaders(request));

        if (response.getStatuscode() == 200) {

            JsonElement root = new JsonParser().parse(response.getMessage());

            // A 200 reply can still carry an error. A JSON object with a "message" member is
            // reported as SERVICE_ERROR with that text and is never turned into a Var. A body that
            // is not valid JSON makes Gson throw here, before conversion.
            if (root.isJsonObject() && root.getAsJsonObject().get("message") != null) {
                throw new OpenDSLRuntimeException(
                        ErrorCodes.SERVICE_ERROR,
                        request.getContext().getCurrentLinePosition(),
                        root.getAsJsonObject().get("message").getAsString());
            }

            String json = response.getMessage();
            // The parser field is given this request's context before it converts the body.
            this.parser.setContext(request.getContext());
            Var v = this.parser.toVar(json);

            return v;
        } else {
            throw new OpenDSLRuntimeException(
                    ErrorCodes.SERVER_ERROR,
                    request.getContext().getCurrentLinePosition(),
                    response.getMessage());
        }
    }

    @Override
    public void delete(ServiceDeleteRequest request) {
        if (request.getVersionOrTag() == null) {
            super.delete(request);
        } else {
            Map<String, String> params = getParams(request);

            params.put("version", request.getVersionOrTag());

            Map<String, String> queryParams = new TreeMap<>();

            // The reason is sent only when present, as the _reason query parameter.
            if (request.getReason() != null) {
                queryParams.put("_reason", request.getReason());
            }

            ServiceResponse response =
                    request.getContext()
                            .getRemoteService()
                            .delete(getName(), getDeleteVersionUrl(), queryParams, params);

            // Here any status below 400 counts as success, whereas get and tag need exactly 200. A
            // 404 with body "x" is reported as "[404]x".
            if (response.getStatuscode() >= 400) {
                throw new OpenDSLRuntimeException(
                        ErrorCodes.SERVER_ERROR,
                        request.getContext().getCurrentLinePosition(),
                        "[" + response.getStatuscode() + "]" + response.getMessage());
            }
        }
    }

    @Override
    public void tag(ServiceTagRequest request) {
        Map<String, String> params = getParams(request);
        params.put("version", request.getVersionOrTag());
        params.put("tag", request.getTag());

        // Tagging sends an empty JSON object as the body and no query parameters; the tag travels
        // in the path.
        ServiceResponse response =
            request
                .getContext()
                .getRemoteService()
                .put(
                    getName(),
                    getTagUrl(),
                    new TreeMap<String, String>(),
                    params,
                    "{}");

        if (response.getStatuscode() != 200) {
            throw new OpenDSLRuntimeException(
                ErrorCodes.SERVER_ERROR,
                request.getContext().getCurrentLinePosition(),
                response.getMessage());
        }
    }
}
