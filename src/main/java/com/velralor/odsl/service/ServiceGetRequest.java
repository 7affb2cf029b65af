/*
 * Describes a fetch of one object: which object (source, id, versionOrTag), an optional Var, a
 * range, the Accept media type, and whether a missing object is an error. Setters return this for
 * chaining. The static GET factory covers the common case where only a context and an id are
 * needed.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;

import java.util.List;

public class ServiceGetRequest extends ServiceRequest {
    private String source;
    private String id;
    private String versionOrTag;
    private Var var;
    /**
     * Defaults to true, so a request treats a missing object as an error unless a caller turns
     * this off.
     */
    private boolean throwErrorNotFound = true;
    private String range;
    /**
     * Defaults to JSON, and setAccept replaces it.
     */
    private String accept = "application/json";
    /**
     * Marked transient, so Java serialization and Gson with its default settings both leave this
     * byte payload out.
     */
    private transient byte[] content;

    /**
     * Shortcut for new ServiceGetRequest().setContext(context).setId(id). Every other field keeps
     * its default.
     */
    static public ServiceGetRequest GET(OpenDSLContext context, String id) {
        return new ServiceGetRequest().setContext(context).setId(id);
    }
    @Override
    public ServiceGetRequest setContext(OpenDSLContext context) {
        super.setContext(context);
        return this;
    }

    @Override
    public ServiceGetRequest setOptions(String[] options) {
        super.setOptions(options);
        return this;
    }

    @Override
    public ServiceGetRequest setOptions(List<String> options) {
        super.setOptions(options);
        return this;
    }

    public String getSource() {
        return source;
    }

    public ServiceGetRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getId() {
        return id;
    }

    public ServiceGetRequest setId(String id) {
        this.id = id;
        return this;
    }

    public String getVersionOrTag() {
        return versionOrTag;
    }

    public ServiceGetRequest setVersionOrTag(String versionOrTag) {
        this.versionOrTag = versionOrTag;
        return this;
    }

    public Var getVar() {
        return var;
    }

    public ServiceGetRequest setVar(Var var) {
        this.var = var;
        return this;
    }

    public boolean isThrowErrorNotFound() {
        return throwErrorNotFound;
    }

    public ServiceGetRequest setThrowErrorNotFound(boolean throwErrorNotFound) {
        this.throwErrorNotFound = throwErrorNotFound;
        return this;
    }

    public String getRange() {
        return range;
    }

    public ServiceGetRequest setRange(String range) {
        this.range = range;
        return this;
    }

    public String getAccept() {
        return accept;
    }

    public ServiceGetRequest setAccept(String accept) {
        this.accept = accept;
        return this;
    }

    public byte[] getContent() {
        return content;
    }

    public ServiceGetRequest setContent(byte[] content) {
        this.content = content;
        return this;
    }
}
