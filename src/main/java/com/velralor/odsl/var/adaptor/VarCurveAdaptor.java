/*
 * Converts VarCurve and its VarEventCurve subtype to and from JSON. Reading picks the subtype from
 * the requested class, fills the common fields only when their keys exist, then reads either the
 * event settings or the "contracts" array, each contract going through the context's VarContract
 * handling. Writing mirrors this, tagging "_type" with the runtime subclass and writing either the
 * event fields or the contracts.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurve;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.curve.VarEventCurve;
import com.velralor.odsl.var.timeseries.Status;

import java.lang.reflect.Type;

public class VarCurveAdaptor implements JsonDeserializer<VarCurve>, JsonSerializer<VarCurve> {

    @Override
    public VarCurve deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // typeOfT must be a Class here. Only a requested type whose simple name is VarEventCurve
        // yields an event curve, so the JSON "_type" does not choose the subtype on read.
        boolean isEvent = ((Class)typeOfT).getSimpleName().equals("VarEventCurve");
        JsonObject job = (JsonObject)json;

        VarCurve vc;
        if (isEvent) {
            vc = new VarEventCurve();
        }
        else {
            // Only plain curves take a curve date at construction; an event curve is built without
            // reading "ondate".
            VarCurveDate vcd = context.deserialize(job.get("ondate"), VarCurveDate.class);
            vc = new VarCurve(vcd);
        }

        vc.setVersion(context.deserialize(json, VersionInfo.class));
        // A non-primitive "_id", such as an object, is ignored here.
        if (job.has("_id") && job.get("_id").isJsonPrimitive()) {
            vc.set_Id(job.get("_id").getAsString());
        }
        // The version oid, when present, overrides any "_id" read just above.
        if (vc.getVersion().getOid() != null) {
            vc.set_Id(vc.getVersion().getOid());
        }
        if (job.has("currency")) {
            vc.setCurrency(job.get("currency").getAsString());
        }
        if (job.has("units")) {
            vc.setUnits(job.get("units").getAsString());
        }
        if (job.has("name")) {
            vc.setName(job.get("name").getAsString());
        }
        if (job.has("description")) {
            vc.setDescription(job.get("description").getAsString());
        }
        if (job.has("timezone")) {
            vc.setTimezone(job.get("timezone").getAsString());
        }
        // Unlike the other string keys, "_objtype" is also skipped when it holds JSON null.
        if (job.has("_objtype") && !job.get("_objtype").isJsonNull()) {
            vc.setObjtype(job.get("_objtype").getAsString());
        }
        if (job.has("_objid")) {
            vc.setObjid(job.get("_objid").getAsString());
        }
        if (job.has("_dataid")) {
            vc.setDataid(job.get("_dataid").getAsString());
        }
        if (job.has("_merge")) {
            vc.setMerge(job.get("_merge").getAsBoolean());
        }
        if (job.has("_substituted")) {
            vc.setSubstituted(job.get("_substituted").getAsBoolean());
        }
        if (job.has("precision")) {
            vc.setPrecision(context.deserialize(job.get("precision"), Precision.class));
        }
        // Unlike the optional keys above, "properties" is read without a presence check.
        vc.setProperties(context.deserialize(job.get("properties"), DynamicProperties.class));

        if (job.has("_status")) {
            vc.withStatus(context.deserialize(job.get("_status"), Status.class));
        }

        if (isEvent) {
            if (job.has("event")) {
                ((VarEventCurve) vc).setEvent(job.get("event").getAsString());
            }
            if (job.has("property")) {
                ((VarEventCurve) vc).setProperty(job.get("property").getAsString());
            }
            if (job.has("tenor")) {
                ((VarEventCurve) vc).setTenor(job.get("tenor").getAsString());
            }
            if (job.has("calendar")) {
                ((VarEventCurve) vc).setCalendar(job.get("calendar").getAsString());
            }
            if (job.has("filter")) {
                ((VarEventCurve) vc).setFilter(job.get("filter").getAsString());
            }
            if (job.has("source")) {
                ((VarEventCurve) vc).setSource(job.get("source").getAsString());
            }
        }
        else {
            // A plain curve is expected to carry a "contracts" array; each element is converted
            // through the context and added in array order.
            JsonArray contracts = job.getAsJsonArray("contracts");
            for (JsonElement key : contracts) {
                VarContract contract = context.deserialize(key, VarContract.class);
                vc.add(contract);
            }
        }

        return vc;
    }

    @Override
    public JsonElement serialize(VarCurve src, Type typeOfSrc, JsonSerializationContext context) {
        boolean event = false;
        if (src instanceof VarEventCurve) {
            event = true;
        }
        JsonObject job = new JsonObject();

        // The written "_type" follows the runtime class, while reading selects the subtype from
        // the requested type instead.
        job.addProperty("_type", event ? "VarEventCurve" : "VarCurve");
        job.addProperty("_id", src.getId());

        // "ondate" is written for event curves as well, although reading an event curve ignores
        // it.
        job.add("ondate", context.serialize(src.getOndate()));
        job.addProperty("currency", src.getCurrency());
        job.addProperty("units", src.getUnits());
        job.addProperty("name", src.getName());
        job.addProperty("description", src.getDescription());
        job.addProperty("timezone", src.getTimezone());
        // "_merge" and "_substituted" are written only when true, so a later read skips their
        // setters otherwise.
        if (src.isMerge()) {
            job.addProperty("_merge", true);
        }
        if (src.isSubstituted()) {
            job.addProperty("_substituted", true);
        }
        job.add("precision", context.serialize(src.getPrecision()));
        job.add("_status", context.serialize(src.getStatus(), Status.class));

        if (event) {
            job.addProperty("event", ((VarEventCurve) src).getEvent());
            job.addProperty("property", ((VarEventCurve) src).getProperty());
            job.addProperty("tenor", ((VarEventCurve) src).getTenor());
            job.addProperty("calendar", ((VarEventCurve) src).getCalendar());
            // Filter and source are omitted when null, while the other event fields are written as
            // JSON null in that case.
            if (((VarEventCurve) src).getFilter() != null) {
                job.addProperty("filter", ((VarEventCurve) src).getFilter());
            }
            if (((VarEventCurve) src).getSource() != null) {
                job.addProperty("source", ((VarEventCurve) src).getSource());
            }
        }
        else {
            JsonArray contracts = new JsonArray();
            // Contracts are written in the iteration order of the values under
            // getContracts().getProperties().
            for (VarContract vc : src.getContracts().getProperties().values()) {
                contracts.add(context.serialize(vc));
            }
            job.add("contracts", contracts);
        }
        job.add("properties", context.serialize(src.getProperties()));

        return job;
    }
}
