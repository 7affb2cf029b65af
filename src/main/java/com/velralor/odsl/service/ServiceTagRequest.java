/*
 * Identifies an object by source, id and versionOrTag, and carries a separate tag value. Setters
 * return this, and the context and both option setters are overridden only to return
 * ServiceTagRequest, so a whole tag request can be built in one chain.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;

import java.util.List;

public class ServiceTagRequest extends ServiceRequest {
    private String source;
    private String id;
    /**
     * versionOrTag and tag are both plain strings, and nothing here checks either one or how they
     * relate.
     */
    private String versionOrTag;
    private String tag;

    @Override
    public ServiceTagRequest setContext(OpenDSLContext context) {
        super.setContext(context);
        return this;
    }

    @Override
    public ServiceTagRequest setOptions(String[] options) {
        super.setOptions(options);
        return this;
    }

    @Override
    public ServiceTagRequest setOptions(List<String> options) {
        super.setOptions(options);
        return this;
    }

    public String getSource() {
        return source;
    }

    public ServiceTagRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getId() {
        return id;
    }

    public ServiceTagRequest setId(String id) {
        this.id = id;
        return this;
    }

    public String getVersionOrTag() {
        return versionOrTag;
    }

    public ServiceTagRequest setVersionOrTag(String versionOrTag) {
        this.versionOrTag = versionOrTag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public ServiceTagRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
