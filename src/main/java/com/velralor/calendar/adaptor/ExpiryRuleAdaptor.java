/*
 * Maps ExpiryRule values to and from JSON by concrete class: on reading, the "rule" property names
 * a class in the com.velralor.calendar.expiry package, and on writing, the object's runtime class
 * decides which fields are written.
 */
package com.velralor.calendar.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.ExpiryRule;

import java.lang.reflect.Type;

public class ExpiryRuleAdaptor implements JsonSerializer<ExpiryRule>, JsonDeserializer<ExpiryRule> {

    @Override
    public ExpiryRule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // "rule" holds a class name in the com.velralor.calendar.expiry package.
        String clazz = "com.velralor.calendar.expiry." + ((JsonObject)json).get("rule").getAsString();

        try {
            // Passing the concrete class makes Gson build that subclass; a "rule" naming no such
            // class becomes a JsonParseException.
            return context.deserialize(json, Class.forName(clazz));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException("ExpiryRule class: " + clazz + " not found");
        }

    }

    @Override
    public JsonElement serialize(ExpiryRule src, Type typeOfSrc, JsonSerializationContext context) {

        return context.serialize(src, src.getClass());
    }
}
