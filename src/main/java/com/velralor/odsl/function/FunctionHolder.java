/*
 * Plug-in contract where the registry sets the context before it asks for the function list.
 */
package com.velralor.odsl.function;

import com.velralor.odsl.OpenDSLContext;

import java.util.List;

public interface FunctionHolder {
    List<Function> getFunctions();
    void setContext(OpenDSLContext context);
    String getCategory();
}
