/*
 * Reads and writes polymorphic Calendar objects as JSON. Reading takes the concrete class from
 * "_type", parses it with a private Gson that resolves HolidayRule values through
 * HolidayRuleAdaptor, and validates the result before returning it. Writing emits the object's own
 * fields and adds an "intraday" flag from isIntraday().
 */
package com.velralor.calendar.adaptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.Calendar;
import com.velralor.calendar.HolidayRule;

import java.lang.reflect.Type;

public class CalendarAdaptor implements JsonDeserializer<Calendar>, JsonSerializer<Calendar> {

    @Override
    public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The input must be a JSON object whose "_type" holds a class name in the
        // com.velralor.calendar package.
        String clazz = "com.velralor.calendar." + ((JsonObject)json).get("_type").getAsString();

        try {
            // A separate Gson is built so HolidayRule fields inside the calendar are read through
            // HolidayRuleAdaptor; for example "_type":"DailyCalendar" loads
            // com.velralor.calendar.DailyCalendar.
            Gson gson = new GsonBuilder()
                .registerTypeAdapter(HolidayRule.class, new HolidayRuleAdaptor())
                .create();
            Calendar cal = (Calendar) gson.fromJson(json, Class.forName(clazz));
            // A calendar that fails validate is never returned, and the exception it raises
            // reaches the caller.
            cal.validate();
            return cal;
        } catch (ClassNotFoundException e) {
            throw new JsonParseException("Calendar class: " + clazz + " not found");
        }

    }

    @Override
    public JsonElement serialize(Calendar src, Type typeOfSrc, JsonSerializationContext context) {

        String json = new Gson().toJson(src, src.getClass());
        // The Gson output is text, so it is parsed back into a tree to let the extra property be
        // added.
        JsonObject job = new JsonParser().parse(json).getAsJsonObject();
        job.add("intraday", new JsonPrimitive(src.isIntraday()));

        return job;
    }
}
