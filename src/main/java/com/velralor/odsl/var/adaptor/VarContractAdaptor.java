/*
 * Converts a VarContract to and from JSON with tenor, value, curve date, status and properties.
 * Reading rebuilds the curve date and status through Gson's context and derives the period from
 * the tenor string. Writing formats the value with the contract's precision and records the period
 * code type name under "_type".
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.period.PeriodCodeFactory;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.curve.VarContract;
import com.velralor.odsl.var.curve.VarCurveDate;
import com.velralor.odsl.var.timeseries.Status;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class VarContractAdaptor implements JsonDeserializer<VarContract>, JsonSerializer<VarContract> {

    @Override
    public VarContract deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job = (JsonObject)json;

        VarCurveDate vcd = context.deserialize(job.get("ondate"), VarCurveDate.class);
        // "ondate" and "tenor" are read without a presence check, so both must exist; the tenor
        // also drives the period code set below.
        String tenor = job.get("tenor").getAsString();
        VarContract vc = new VarContract();
        vc.setOndate(vcd);

        vc.setTenor(tenor);

        // A JSON null value leaves the contract's value unset, but the "value" key itself must
        // exist.
        if (!job.get("value").isJsonNull()) {
            vc.setValue(job.get("value").getAsString());
        }

        vc.setPeriod(PeriodCodeFactory.getPeriodCode(tenor));

        if (job.get("_createdFromTenor")!= null) {
            vc.setCreatedFromTenor(job.get("_createdFromTenor").getAsString());
        }

        // Only the type text "Custom" changes the contract; any other "_type" is ignored on read.
        if (job.get("_type")!= null && job.get("_type").getAsString().equals("Custom")) {
            vc.custom();
        }

        JsonElement status = job.get("status");
        if (status != null) {
            Status s = context.deserialize(status, Status.class);
            // The parsed status is passed to with() on the contract's existing status object
            // instead of being set in its place.
            vc.getStatus().with(s);
        }
        vc.setProperties(context.deserialize(job.get("properties"), DynamicProperties.class));

        return vc;
    }

    @Override
    public JsonElement serialize(VarContract src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();
        job.addProperty("tenor", src.getTenor());
        job.addProperty("_createdFromTenor", src.getCreatedFromTenor());

        job.addProperty("_type", src.getPeriodCodeType().name());

        BigDecimal bd = src.getPrecision().getPreciseNumber(src.getValue());
        // With no precise number the value is written as the string "NaN"; a later read stores it
        // via setValue("NaN"), since it is a string and not JSON null.
        if (bd == null) {
            job.addProperty("value", "NaN");
        }
        else {
            job.addProperty("value", bd);
        }

        job.add("status", context.serialize(src.getStatus()));
        job.add("ondate", context.serialize(src.getOndate()));
        job.add("properties", context.serialize(src.getProperties()));

        return job;
    }
}
