/*
 * Lets an implementer register adaptors on a GsonBuilder and optionally return custom variable
 * parsers, which default to an empty list.
 */
package com.velralor.odsl.var;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public interface ParserAdaptorListener {
    void addAdaptors(GsonBuilder gsonBuilder);

    default List<CustomVarParser> addCustomParsers() {
        return new ArrayList<>();
    }
}
