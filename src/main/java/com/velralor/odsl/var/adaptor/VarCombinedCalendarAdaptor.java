/*
 * Converts a VarCombinedCalendar to and from a JSON object with "_id", "_type" and a nested
 * "calendar". Reading resolves the id, attaches version data from the whole object, then rebuilds
 * the calendar through Gson's context. Writing emits only the id, the fixed type name and the
 * serialized calendar, so version fields are not written here.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.Calendar;
import com.velralor.calendar.CombinedHolidayCalendar;
import com.velralor.odsl.var.VarCombinedCalendar;
import com.velralor.odsl.var.VersionInfo;

import java.lang.reflect.Type;

public class VarCombinedCalendarAdaptor implements JsonDeserializer<VarCombinedCalendar>, JsonSerializer<VarCombinedCalendar> {

    @Override
    public VarCombinedCalendar deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job = (JsonObject)json;

        VersionInfo vi = context.deserialize(json, VersionInfo.class);
        // Three keys feed the id, each later one winning: "code", then "_id", then the version
        // oid. For example {"code":"A","_id":"B"} with no oid gives "B".
        String id = "";
        if (job.get("code") != null) {
            id = job.get("code").getAsString();
        }
        if (job.get("_id") != null) {
            id = job.get("_id").getAsString();
        }

        VarCombinedCalendar vc = new VarCombinedCalendar();
        // Taken from the instance's starting calendar before setCalendar replaces it below; the
        // codes read from "calendars" are appended to this object's list.
        CombinedHolidayCalendar chc = (CombinedHolidayCalendar)vc.getCalendar();

        vc.set_Id(id);
        vc.setVersion(vi);
        if (vi.getOid() != null) {
            vc.set_Id(vi.getOid());
        }

        if (job.get("calendar") != null) {
            Calendar cal = context.deserialize(job.get("calendar"), Calendar.class);
            // A calendar without its own code is named after the resolved id.
            if (cal.getCode() == null) {
                cal.setCode(id);
            }
            vc.setCalendar(cal);

            JsonArray calendars = job.get("calendar").getAsJsonObject().get("calendars").getAsJsonArray();
            calendars.forEach((JsonElement e) ->
                    chc.getCalendars().add(e.getAsString())
            );
        }


        return vc;
    }

    @Override
    public JsonElement serialize(VarCombinedCalendar src, Type type, JsonSerializationContext context) {
        JsonObject job = new JsonObject();

        job.add("_id", new JsonPrimitive(src.getId()));
        job.add("_type", new JsonPrimitive("VarCombinedCalendar"));
        job.add("calendar", context.serialize(src.getCalendar()));

        return job;
    }
}
