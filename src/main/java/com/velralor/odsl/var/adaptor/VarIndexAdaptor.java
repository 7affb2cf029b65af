/*
 * Converts a VarIndex to and from a JSON object that holds the key specification, the index name,
 * the unique, hidden and sparse flags, an expireAfterSeconds TTL, a partialFilterExpression and a
 * collation. Serialization reads each scalar in the keys and collation objects and writes it as a
 * JSON number, a JSON boolean or a string. Deserialization hands the key and collation objects to
 * the Gson context as VarDynamicObject and maps the remaining known fields onto setters. Optional
 * flags and settings are written only when they are set, so the output stays minimal.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.VarIndex;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarScalar;

import java.lang.reflect.Type;

public class VarIndexAdaptor implements JsonSerializer<VarIndex>, JsonDeserializer<VarIndex> {

    @Override
    public JsonElement serialize(VarIndex src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();
        job.addProperty("_type", "VarIndex");

        JsonObject keys = new JsonObject();
        job.add("key", keys);

        // Each key field is typed by its scalar content, so a direction such as 1 stays a JSON
        // number rather than the string "1".
        for (String key : src.getKeys().getProperties().keys()) {
            VarScalar v = src.getKeys().get(key).SCALAR();
            if (v.isNumeric()) {
                // Numeric scalars go through getIntValue, so the JSON value is written as an
                // integer.
                keys.addProperty(key, v.getIntValue());
            } else if (v.isBoolean()) {
                keys.addProperty(key, v.isTrue());
            } else {
                keys.addProperty(key, v.getValue());
            }
        }
        job.addProperty("name", src.getId());
        // Each flag is written only when it is true; a false flag is left out instead of being
        // written as false.
        if (src.isUnique()) {
            job.addProperty("unique", true);
        }
        if (src.isHidden()) {
            job.addProperty("hidden", true);
        }
        if (src.isSparse()) {
            job.addProperty("sparse", true);
        }
        // A TTL of -1 means no expiry, and the field is then left out. Any other value, including
        // 0, is written.
        if (src.getTtl() != -1) {
            job.addProperty("expireAfterSeconds", src.getTtl());
        }

        if (src.getPartial() != null) {
            // The partial filter is a JsonElement already, so it is embedded as it stands.
            job.add("partialFilterExpression", src.getPartial());
        }
        if (src.getCollation() != null) {
            JsonObject collation = new JsonObject();

            // Collation values use the same scalar-to-JSON typing as the key fields.
            for (String key : src.getCollation().getProperties().keys()) {
                VarScalar v = src.getCollation().get(key).SCALAR();
                if (v.isNumeric()) {
                    collation.addProperty(key, v.getIntValue());
                } else if (v.isBoolean()) {
                    collation.addProperty(key, v.isTrue());
                } else {
                    collation.addProperty(key, v.getValue());
                }
            }
            job.add("collation", collation);
        }

        return job;
    }

    @Override
    public VarIndex deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        VarIndex index = new VarIndex();

        JsonObject job = json.getAsJsonObject();

        JsonElement keys = job.get("key");

        // The keys are read before the loop. The "key" and "_type" fields and any unknown fields
        // match no case in the switch, so they are skipped.
        index.setKeys((VarDynamicObject)context.deserialize(keys, VarDynamicObject.class));

        for (String key : job.keySet()) {
            JsonElement v = job.get(key);
            switch (key) {
                case "name": index.set_Id(v.getAsString());break;
                // Reading the flag with getAsString and parseBoolean accepts both true and "true".
                // Any other text gives false.
                case "unique": index.setUnique(Boolean.parseBoolean(v.getAsString()));break;
                case "sparse": index.setSparse(Boolean.parseBoolean(v.getAsString()));break;
                case "hidden": index.setHidden(Boolean.parseBoolean(v.getAsString()));break;
                // getAsInt needs a numeric value, so a TTL given as text that is not a number
                // fails here.
                case "expireAfterSeconds": index.setTtl(v.getAsInt());break;
                case "partialFilterExpression": index.setPartial(v);break;
                case "collation": index.setCollation((VarDynamicObject)context.deserialize(v, VarDynamicObject.class));break;
            }
        }
        return index;
    }

}
