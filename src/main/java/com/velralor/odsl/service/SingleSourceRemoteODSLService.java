/*
 * Gives single-source remote services URLs built from getName(), such as "GET /tenant/v1/{key}"
 * for the tenant service, together with parameter maps that fill in only the key.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

public abstract class SingleSourceRemoteODSLService extends RemoteODSLService {
    @Override
    protected String getUrl() {
        // "/{key}" is appended outside MessageFormat because the formatter would read {key} as an
        // argument index and fail.
        return MessageFormat.format("GET /{0}/v1", getName()) + "/{key}";
    }

    @Override
    protected String getListUrl() {
        return MessageFormat.format("GET /{0}/v1", getName());
    }

    @Override
    protected String getRenameUrl() {
        return MessageFormat.format("PUT /{0}/v1", getName()) + "/{key}";
    }

    @Override
    protected String getSaveUrl() {
        return MessageFormat.format("POST /{0}/v1", getName());
    }

    @Override
    protected String getDeleteUrl() {
        return  MessageFormat.format("DELETE /{0}/v1", getName()) + "/{key}";
    }

    /**
     * The id is stored under "key" to match the {key} placeholder, and the context and options are
     * ignored.
     */
    protected Map<String, String> getParams(OpenDSLContext context, String id, String... options) {
        Map<String, String> params = new TreeMap<>();
        params.put("key", id);
        return params;
    }

    /**
     * Always empty, because source and options are ignored.
     */
    protected Map<String, String> getListParams(OpenDSLContext context, String source, String... options) {
        Map<String, String> params = new TreeMap<>();
        return params;
    }


}
