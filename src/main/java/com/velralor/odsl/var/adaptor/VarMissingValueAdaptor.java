/*
 * Maps a VarMissingValue to the JSON string "NaN" and back. Deserialization ignores the input and
 * always returns a fresh missing value.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.basic.VarMissingValue;

import java.lang.reflect.Type;

public class VarMissingValueAdaptor implements JsonSerializer<VarMissingValue>, JsonDeserializer<VarMissingValue> {

    @Override
    public VarMissingValue deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element's content is not checked; any JSON routed to this type becomes a missing
        // value.
        return new VarMissingValue();
    }

    @Override
    public JsonElement serialize(VarMissingValue varMissingValue, Type type, JsonSerializationContext jsonSerializationContext) {
        // Uses the same "NaN" marker that the matrix adaptor writes for missing cells.
        return new JsonPrimitive("NaN");
    }
}
