/*
 * Converts a VarCalendar to and from JSON. When the object embeds a "calendar", deserialize builds
 * a new VarCalendar around it. Otherwise it looks the calendar up by "code" in the calendar cache
 * of the context held by the ContextContainer, which must be set first. Both paths apply the name
 * and version info from the object, and a non-null version oid replaces the id. serialize always
 * writes the embedded calendar, so its output takes the first path when read back.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.Calendar;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.VarCalendar;
import com.velralor.odsl.var.VersionInfo;

import java.lang.reflect.Type;

public class VarCalendarAdaptor implements JsonSerializer<VarCalendar>, JsonDeserializer<VarCalendar> {
    private ContextContainer contextContainer;
    public VarCalendarAdaptor() {

    }
    public VarCalendarAdaptor setContextContainer(ContextContainer contextContainer) {
        this.contextContainer = contextContainer;
        return this;
    }
    @Override
    public VarCalendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job = (JsonObject) json;
        VersionInfo vi = (VersionInfo) context.deserialize(json, VersionInfo.class);
        // The id defaults to the empty string. "_id" is read after "code", so "_id" wins when both
        // are present: code "X" with _id "Y" gives id "Y".
        String id = "";
        String name = "";
        if (job.get("code") != null) {
            id = (job.get("code").getAsString());
        }
        if (job.get("_id") != null) {
            id = (job.get("_id").getAsString());
        }
        if (job.get("name") != null) {
            name = (job.get("name").getAsString());
        }
        if (job.get("calendar") != null) {
            JsonObject jcal = job.getAsJsonObject("calendar");
            Calendar cal = (Calendar) context.deserialize(jcal, Calendar.class);
            // A calendar with no code of its own takes the resolved id.
            if (cal.getCode() == null) {
                cal.setCode(id);
            }
            VarCalendar vc = new VarCalendar().setCalendar(cal);
            vc.set_Id(id);
            vc.setVersion(vi);
            vc.setName(name);
            if (vi.getOid() != null) {
                vc.set_Id(vi.getOid());
            }
            return vc;
        }
        else {
            // "code" must be present here, or get returns null and getAsString throws. Whatever
            // object the cache returns has its name, version and possibly id set directly.
            VarCalendar vc = contextContainer.getContext().getCalendarCache().get(job.get("code").getAsString());
            vc.setName(name);
            vc.setVersion(vi);
            if (vi.getOid() != null) {
                vc.set_Id(vi.getOid());
            }
            return vc;
        }
    }

    @Override
    public JsonElement serialize(VarCalendar src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();
        // getId must be non-null, because a JsonPrimitive cannot wrap a null string and throws.
        job.add("_id", new JsonPrimitive(src.getId()));
        job.add("_type", new JsonPrimitive("VarCalendar"));
        // The name is written only when present, and its getValue result is stored rather than the
        // name object itself.
        if (src.getName() != null) {
            job.add("name", new JsonPrimitive(src.getName().getValue()));
        }
        job.add("calendar", context.serialize(src.getCalendar()));
        return job;
    }
}
