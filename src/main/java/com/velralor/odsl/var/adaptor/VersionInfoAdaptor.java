/*
 * Builds a VersionInfo from the metadata keys _user, _oid, _timestamp, _version and _tag of a JSON
 * object. Each key is read only when it is present and of the expected JSON kind, so an absent or
 * wrongly shaped key leaves the new object's default in place.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarDate;

import java.lang.reflect.Type;

public class VersionInfoAdaptor implements JsonDeserializer<VersionInfo> {
    @Override
    public VersionInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job=(JsonObject)json;
        VersionInfo vs= new VersionInfo();
        // isJsonPrimitive is false for JsonNull and for nested objects, so a null _user is skipped
        // instead of failing in getAsString.
        if (job.has("_user") && job.get("_user").isJsonPrimitive()) {
            vs.setUser(job.get("_user").getAsString());
        }
        if (job.has("_oid") && job.get("_oid").isJsonPrimitive()) {
            vs.setOid(job.get("_oid").getAsString());
        }
        if (job.has("_timestamp") && job.get("_timestamp").isJsonPrimitive()) {
            vs.setTimestamp(VarDate.parse(job.get("_timestamp").getAsString()));
        }
        if (job.has("_version") && job.get("_version").isJsonPrimitive()) {
            vs.setVersion(job.get("_version").getAsInt());
        }
        if (job.has("_tag") && job.get("_tag").isJsonArray()) {
            JsonArray array=job.getAsJsonArray("_tag");
            // Each tag goes through getAsString, so a tag entry that is an object or an array
            // fails.
            array.forEach(tag->{
                vs.getTag().add(tag.getAsString());
            });
        }
        return vs;
    }
}
