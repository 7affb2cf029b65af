/*
 * Mutable holder for one OpenDSLContext; the setter returns the holder so calls can be chained.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.OpenDSLContext;

public class ContextContainer {
    private OpenDSLContext context;

    public OpenDSLContext getContext() {
        return context;
    }

    public ContextContainer setContext(OpenDSLContext context) {
        this.context = context;
        return this;
    }
}
