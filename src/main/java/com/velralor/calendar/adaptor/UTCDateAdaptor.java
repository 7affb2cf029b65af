/*
 * Converts UTCDate to and from JSON. Reading accepts a plain string, an object whose "$date" is a
 * string, or an object whose "$date" wraps epoch milliseconds in "$numberLong", as in MongoDB
 * Extended JSON; writing always emits the plain string form from toString().
 */
package com.velralor.calendar.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.UTCDate;

import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class UTCDateAdaptor implements JsonSerializer<UTCDate>, JsonDeserializer<UTCDate> {

    @Override
    public UTCDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if(json.isJsonObject()) {
            JsonElement dt = json.getAsJsonObject().get("$date");
            if(dt.isJsonPrimitive()) {
                String sstart = json.getAsJsonObject().get("$date").getAsString();
                return new UTCDate().withString(sstart);
            } else if(dt.isJsonObject() && dt.getAsJsonObject().has("$numberLong")) {
                long dtl = dt.getAsJsonObject().get("$numberLong").getAsLong();
                Date date = new Date(dtl);
                // Milliseconds are read as an instant and turned into UTC wall time, so
                // {"$numberLong": 0} gives 1970-01-01T00:00.
                return new UTCDate(LocalDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC")));
            } else {
                // An object whose "$date" is neither form yields null.
                return null;
            }
        } else {
            return new UTCDate().withString(json.getAsString());
        }

    }

    @Override
    public JsonElement serialize(UTCDate src, Type typeOfSrc, JsonSerializationContext context) {

        return new JsonPrimitive(src.toString());
    }
}
