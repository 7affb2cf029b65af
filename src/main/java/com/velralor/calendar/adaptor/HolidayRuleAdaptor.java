/*
 * Maps HolidayRule values to and from JSON by concrete class. Reading looks up the class named by
 * "rule", normally in the com.velralor.calendar.holiday package, and lets the Gson context build
 * it; writing serializes the object as its runtime class so subclass fields are kept.
 */
package com.velralor.calendar.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.HolidayRule;

import java.lang.reflect.Type;

public class HolidayRuleAdaptor implements JsonDeserializer<HolidayRule>, JsonSerializer<HolidayRule> {

    @Override
    public HolidayRule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if(json.isJsonObject()) {
            JsonObject job = json.getAsJsonObject();
            if(job.has("rule")) {
                String rule = job.get("rule").getAsString();
                // A rule value R maps to com.velralor.calendar.holiday.R unless the override below
                // applies.
                String clazz = "com.velralor.calendar.holiday." + rule;
                // HolidayCalendar is the one rule found in com.velralor.calendar rather than in
                // the holiday subpackage.
                if(rule.equals("HolidayCalendar"))
                    clazz = "com.velralor.calendar.HolidayCalendar";
                try {
                    return context.deserialize(json, Class.forName(clazz));
                } catch (ClassNotFoundException e) {
                    throw new JsonParseException("HolidayRule class: " + clazz + " not found");
                }
            }
        }

        // Anything that is not an object, or an object with no "rule", is read as a null rule
        // rather than an error.
        return null;

    }

    @Override
    public JsonElement serialize(HolidayRule src, Type typeOfSrc, JsonSerializationContext context) {

        return context.serialize(src, src.getClass());
    }
}
