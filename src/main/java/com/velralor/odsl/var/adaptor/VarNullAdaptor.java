/*
 * Serializes a VarNull as JSON null. Only serialization is provided, so Gson's default handling
 * applies when reading this type.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.basic.VarNull;

import java.lang.reflect.Type;

public class VarNullAdaptor implements JsonSerializer<VarNull> {

    @Override
    public JsonElement serialize(VarNull src, Type typeOfSrc, JsonSerializationContext context) {
        // Uses the shared JsonNull instance; no object is created per value.
        return JsonNull.INSTANCE;
    }
}
