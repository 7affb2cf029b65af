/*
 * Lets Gson store a LocalDate as a single JSON string in ISO form and read it back, so dates
 * round-trip unchanged.
 */
package com.velralor.calendar.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.LocalDate;

public class LocalDateAdaptor implements JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {

    @Override
    public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The ISO form written by serialize, e.g. "2024-05-27".
        return LocalDate.parse(json.getAsString());

    }

    @Override
    public JsonElement serialize(LocalDate src, Type typeOfSrc, JsonSerializationContext context) {

        // toString gives the yyyy-MM-dd form, with a leading + for years past 9999, and
        // LocalDate.parse in deserialize accepts both.
        return new JsonPrimitive(src.toString());
    }
}
