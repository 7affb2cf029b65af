package com.velralor.odsl;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the status messages sent through RemoteService.sendODSLMessage. The message is sent as
 * its Gson form, so the field names are the JSON keys. Subclasses fill the fields directly and
 * override the setters to return their own type.
 */
public abstract class ODSLMessage {

    protected String type;
    protected String id;
    protected String parentId;
    protected String user;
    protected String tenantid;
    protected String timestamp;
    protected String stage;
    protected String environment;
    protected String ref;
    protected String message;
    /**
     * Starts empty, so log lines can be added to a new message through getLog.
     */
    protected List<String> log = new ArrayList<>();

    public String getType() {
        return type;
    }

    public ODSLMessage setType(String type) {
        this.type = type;
        return this;
    }

    public String getId() {
        return id;
    }

    public ODSLMessage setId(String id) {
        this.id = id;
        return this;
    }

    public String getUser() {
        return user;
    }

    public ODSLMessage setUser(String user) {
        this.user = user;
        return this;
    }

    public String getTenantid() {
        return tenantid;
    }

    public ODSLMessage setTenantid(String tenantid) {
        this.tenantid = tenantid;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ODSLMessage setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getStage() {
        return stage;
    }

    public ODSLMessage setStage(String stage) {
        this.stage = stage;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public ODSLMessage setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getRef() {
        return ref;
    }

    public ODSLMessage setRef(String ref) {
        this.ref = ref;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ODSLMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public List<String> getLog() {
        return log;
    }
}
