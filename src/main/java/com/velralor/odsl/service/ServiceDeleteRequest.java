/*
 * Holds the parameters of a delete request: source, id, version or tag, and reason. Every setter
 * returns this, and the setContext and setOptions overrides narrow the return type, so a chain of
 * setters keeps access to the delete-specific ones.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;

public class ServiceDeleteRequest extends ServiceRequest {
    private String source;
    private String id;
    private String versionOrTag;
    private String reason;

    @Override
    public ServiceDeleteRequest setContext(OpenDSLContext context) {
        super.setContext(context);
        return this;
    }

    @Override
    public ServiceDeleteRequest setOptions(String [] options) {
        super.setOptions(options);
        return this;
    }

    public String getSource() {
        return source;
    }

    public ServiceDeleteRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getId() {
        return id;
    }

    public ServiceDeleteRequest setId(String id) {
        this.id = id;
        return this;
    }

    public String getVersionOrTag() {
        return versionOrTag;
    }

    public ServiceDeleteRequest setVersionOrTag(String versionOrTag) {
        this.versionOrTag = versionOrTag;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public ServiceDeleteRequest setReason(String reason) {
        this.reason = reason;
        return this;
    }

}
