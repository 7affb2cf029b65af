/*
 * Carries the Var to store along with a source, a reason and a replace flag; setters return this
 * for chaining.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;

public class ServiceSaveRequest extends ServiceRequest {
    private String source;
    private String reason;
    /**
     * Stays false unless setReplace(true) is called.
     */
    private boolean replace = false;
    private Var var;

    @Override
    public ServiceSaveRequest setContext(OpenDSLContext context) {
        super.setContext(context);
        return this;
    }

    /**
     * Only the array overload is narrowed. setOptions(List) still returns ServiceRequest, so call
     * it last in a chain or cast the result.
     */
    @Override
    public ServiceSaveRequest setOptions(String[] options) {
        super.setOptions(options);
        return this;
    }

    public String getSource() {
        return source;
    }

    public ServiceSaveRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public ServiceSaveRequest setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public Var getVar() {
        return var;
    }

    /**
     * Services such as TenantService check this Var's class in canSave before anything is sent.
     */
    public ServiceSaveRequest setVar(Var var) {
        this.var = var;
        return this;
    }

    public boolean isReplace() {
        return replace;
    }

    public ServiceSaveRequest setReplace(boolean replace) {
        this.replace = replace;
        return this;
    }

}
