/*
 * Base for function holders: keeps the OpenDSLContext handed in through setContext and gives
 * subclasses nullCheck, which turns a null argument into a NULL_ERROR script exception.
 */
package com.velralor.function;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.FunctionHolder;

public abstract class AbstractFunctionHolder implements FunctionHolder {
    /**
     * Null until setContext runs, so subclass methods that read it need that call first.
     */
    protected OpenDSLContext context;

    @Override
    public void setContext(OpenDSLContext context) {
        this.context = context;
    }

    protected void nullCheck(Object param, String message) {
        if (param == null)
            throw new OpenDSLRuntimeException(ErrorCodes.NULL_ERROR, "", message);
    }
}
