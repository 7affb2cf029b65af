/*
 * Carries the inputs of a rename: source, reason, service, current name and new name, each a plain
 * string stored as given. Setters return this for chaining. setContext and setOptions are not
 * overridden here and so return the ServiceRequest type, which means the rename setters must come
 * before them in a chain.
 */
package com.velralor.odsl.service;

public class ServiceRenameRequest extends ServiceRequest {
    private String source;
    private String reason;
    private String service;
    private String name;
    private String newname;

    public String getSource() {
        return source;
    }

    public ServiceRenameRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public ServiceRenameRequest setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getNewname() {
        return newname;
    }

    public ServiceRenameRequest setNewname(String newname) {
        this.newname = newname;
        return this;
    }

    public String getService() {
        return service;
    }

    public ServiceRenameRequest setService(String service) {
        this.service = service;
        return this;
    }

    public String getName() {
        return name;
    }

    public ServiceRenameRequest setName(String name) {
        this.name = name;
        return this;
    }
}
