/*
 * Writes a VarDate as a single JSON string, the toString form of its date; this class has no
 * reading side.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.basic.VarDate;

import java.lang.reflect.Type;

public class VarDateAdaptor implements JsonSerializer<VarDate> {
    @Override
    public JsonElement serialize(VarDate src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getDate().toString());
    }
}
