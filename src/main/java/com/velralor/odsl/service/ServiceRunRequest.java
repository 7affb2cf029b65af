/*
 * Carries what a run needs: the id and version of what is run, a reason, a delay and an input Var,
 * each stored as given behind chaining setters.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;

public class ServiceRunRequest extends ServiceRequest {
    private String id;
    private String version;
    private String reason;
    /**
     * Starts at 0, and no unit or range is enforced here.
     */
    private long delay;
    /**
     * Can stay null, since nothing here requires an input.
     */
    private Var input;

    public String getId() {
        return id;
    }

    public ServiceRunRequest setId(String id) {
        this.id = id;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public ServiceRunRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public ServiceRunRequest setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public long getDelay() {
        return delay;
    }

    public ServiceRunRequest setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public Var getInput() {
        return input;
    }

    public ServiceRunRequest setInput(Var input) {
        this.input = input;
        return this;
    }
}
