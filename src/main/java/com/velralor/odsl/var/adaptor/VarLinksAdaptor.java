/*
 * Maps a VarLinks collection to a JSON object with one field per link name, where each value is a
 * serialized VarReference. Deserialization goes the other way, so key order follows the JSON
 * object's key set.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.link.VarLinks;

import java.lang.reflect.Type;

public class VarLinksAdaptor implements JsonSerializer<VarLinks>, JsonDeserializer<VarLinks>  {

    @Override
    public VarLinks deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject job = jsonElement.getAsJsonObject();
        VarLinks vl = new VarLinks();
        for (String key : job.keySet()) {
            // Each value is handed to the context as a VarReference, so the registered reference
            // adaptor decides whether it is an object or a string form.
            vl.add(key, jsonDeserializationContext.deserialize(job.get(key), VarReference.class));
        }
        return vl;
    }

    @Override
    public JsonElement serialize(VarLinks links, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject job = new JsonObject();
        for (String key : links.getLinks().keys()) {
            // Each link value is serialized through the context, which picks the adaptor by the
            // value's runtime type.
            job.add(key, jsonSerializationContext.serialize(links.getLinks().get(key)));
        }
        return job;
    }
}
