/*
 * Converts a VarProcess to and from a JSON object holding its identity, service, name,
 * description, enabled and dataPackage flags, process type, workflow, script, calendar, cron,
 * tags, and the settings, input, runAs and properties objects. Most string fields are optional and
 * are set only when present. Nested objects are delegated to the Gson context as VarDynamicObject
 * or VarList. After the fields are read, a VersionInfo is taken from the same JSON object and its
 * oid, if any, overrides _id.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.process.ProcessType;
import com.velralor.odsl.var.process.VarProcess;

import java.lang.reflect.Type;

public class VarProcessAdaptor implements JsonDeserializer<VarProcess>, JsonSerializer<VarProcess> {

    @Override
    public VarProcess deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        VarProcess vp = new VarProcess();

        JsonObject job = (JsonObject)json;

        // _id is read unconditionally, so a process without one fails here.
        vp.set_Id(job.get("_id").getAsString());
        if ( job.has("service")) {
            vp.setService(getProperty(job, "service"));
        }

        if ( job.has("name")) {
            vp.setName(getProperty(job, "name"));
        }

        if (job.has("description")) {
            vp.setDescription(getProperty(job, "description"));
        }

        // "enabled" is required and must be a boolean-compatible value. "dataPackage" below is
        // optional.
        vp.setEnabled(job.get("enabled").getAsBoolean());

        if (job.has("dataPackage")) {
            vp.setDataPackage(job.get("dataPackage").getAsBoolean());
        }

        String    pt = getProperty(job, "processType");
        // A missing or null processType defaults to Ristretto.
        if ( pt == null ) {
            vp.setProcessType(ProcessType.Ristretto );
        } else {
            // valueOf needs the exact enum constant name and throws IllegalArgumentException for
            // any other text.
            vp.setProcessType(ProcessType.valueOf(pt));
        }

        if ( job.has("workflow")) {
            vp.setWorkflow(getProperty(job, "workflow"));
        }
        if ( job.has("script")) {
            vp.setScript(getProperty(job, "script"));
        }

        if ( job.has("properties")) {
            vp.setProperties( (VarDynamicObject)context.deserialize(job.get("properties"), VarDynamicObject.class)  );
        }
        if ( job.has("settings")) {
            vp.setSettings( (VarDynamicObject)context.deserialize(job.get("settings"), VarDynamicObject.class)  );
        }
        // input and runAs are always passed to the context, even when absent. What comes back then
        // depends on the VarDynamicObject handling of a missing element.
        vp.setInput(  (VarDynamicObject)context.deserialize( job.get("input"), VarDynamicObject.class) );

        vp.setRunAs(  (VarDynamicObject)context.deserialize( job.get("runAs"), VarDynamicObject.class) );



        if (job.has("calendar")) {
            vp.setCalendar(getProperty(job, "calendar"));
        }
        if (job.has("cron")) {
            vp.setCron(getProperty(job, "cron"));
        }

        if (job.has("tags")) {
            vp.setTags((VarList)context.deserialize(job.get("tags"),VarList.class));
        }

        // VersionInfo is read from the whole process object, so version fields sit alongside the
        // process fields.
        vp.setVersion( (VersionInfo)context.deserialize(json, VersionInfo.class));
        if (vp.getVersion().getOid() != null) {
            vp.set_Id(vp.getVersion().getOid());
        }

        return vp;
    }

    /**
     * Returns null for an absent or JSON-null field, and otherwise returns the element's string
     * form.
     */
    private String getProperty(JsonObject job, String name) {
        if (job.has(name)) {
            JsonElement e = job.get(name);
            if (e.isJsonNull())
                return null;
            else
                return e.getAsString();
        } else {
            return null;
        }
    }


    @Override
    public JsonElement serialize(VarProcess src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();

        // The "_type" marker is written but not read by deserialize.
        job.addProperty("_type", "VarProcess");
        job.addProperty("_id", src.getId());

        if ( src.getService() != null ) {
            job.addProperty("service", src.getService());
        }

        if ( src.getName() != null ) {
            job.addProperty("name", src.getName());
        }

        if (src.getDescription() != null) {
            job.addProperty("description", src.getDescription());
        }

        // Both flags are always written, so a serialized process always carries "enabled", which
        // deserialize requires.
        job.addProperty("enabled", src.isEnabled());
        job.addProperty("dataPackage", src.isDataPackage());
        // Written as the enum constant name, which is what valueOf reads back.
        job.addProperty("processType", src.getProcessType().toString());

        if (src.getWorkflow() != null) {
            job.addProperty("workflow", src.getWorkflow());
        }

        if (src.getScript() != null) {
            job.addProperty("script", src.getScript());
        }

        // calendar is written even when null; Gson then stores JSON null, which getProperty reads
        // back as null.
        job.addProperty("calendar", src.getCalendar());

        // The nested objects are serialized by their runtime types through the context, whether or
        // not they are set.
        job.add("settings", context.serialize( src.getSettings()));
        job.add("input", context.serialize( src.getInput()));
        job.add("runAs", context.serialize( src.getRunAs()));
        job.add("properties", context.serialize(src.getProperties()));

        if ( src.getCron() != null ) {
            job.addProperty("cron", src.getCron());
        }

        job.add("tags", context.serialize(src.getTags()));

        return job;
    }
}
