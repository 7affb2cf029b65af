/*
 * Converts a VarCurveDate to and from a JSON object holding the curve date text and the code of
 * its expiry calendar. Reading resolves that code against the expiry calendar cache of the context
 * held by the ContextContainer. setContextContainer must therefore be called before any
 * deserialize.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.curve.VarCurveDate;

import java.lang.reflect.Type;

public class VarCurveDateAdaptor implements JsonDeserializer<VarCurveDate>, JsonSerializer<VarCurveDate> {

    private ContextContainer contextContainer;

    /**
     * Returns this so the call can be chained onto construction.
     */
    public VarCurveDateAdaptor setContextContainer(ContextContainer contextContainer) {
        this.contextContainer = contextContainer;
        return this;
    }

    @Override
    public VarCurveDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job = (JsonObject)json;
        String curveDate = job.get("curveDate").getAsString();
        String expiryCalendarCode = job.get("expiryCalendar").getAsString();
        // The calendar is looked up by code, never rebuilt from JSON; a code missing from the
        // cache raises UNKNOWN_CALENDAR, tagged with the context's current line position.
        VarExpiryCalendar expiryCalendar = contextContainer.getContext().getExpiryCalendarCache().get(expiryCalendarCode);
        if (expiryCalendar == null) {
            throw new OpenDSLRuntimeException(ErrorCodes.UNKNOWN_CALENDAR, contextContainer.getContext().getCurrentLinePosition(), expiryCalendarCode);
        }
        VarCurveDate vcd = new VarCurveDate(new UTCDate().withString(curveDate), expiryCalendar);
        return vcd;
    }

    @Override
    public JsonElement serialize(VarCurveDate src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();
        // Writes the date through toONDATE and the calendar code, or an empty string when the
        // expiry calendar wraps no calendar.
        job.addProperty("curveDate", src.getCurveDate().toONDATE());
        job.addProperty("expiryCalendar", src.getCalendar().getCalendar() == null ? "" : src.getCalendar().getCalendar().getCode());
        return job;
    }

}
