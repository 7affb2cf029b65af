/*
 * Converts a VarReference to and from JSON. Object input is read field by field:
 * underscore-prefixed fields map to reference attributes and any other field goes into the options
 * map. A JSON string is parsed with VarReference.parse. Serialization writes the same underscore
 * fields, either the tag or a non-zero version, and then the options as top-level fields.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.basic.VarReference;

import java.lang.reflect.Type;

public class VarReferenceAdaptor implements JsonDeserializer<VarReference>, JsonSerializer<VarReference> {

    @Override
    public VarReference deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Three input shapes are accepted: an object, a primitive string form, or anything else,
        // which gives an empty reference.
        if (json.isJsonObject()) {
            JsonObject job = json.getAsJsonObject();

            VarReference result = new VarReference();

            for (String key: job.keySet()) {
                switch (key) {
                    case "_type":
                        // The type marker is consumed here so that it does not end up among the
                        // options.
                        break;
                    case "_service":
                        result.setService(job.get("_service").getAsString());
                        break;
                    case "_source":
                        result.setSource(job.get("_source").getAsString());
                        break;
                    case "_oid":
                        result.setOid(job.get("_oid").getAsString());
                        break;
                    case "_otype":
                        result.setOtype(job.get("_otype").getAsString());
                        break;
                    case "_tag":
                        result.setTag(job.get("_tag").getAsString());
                        break;
                    case "_version":
                        result.setVersion(job.get("_version").getAsString());
                        break;
                    case "_info":
                        result.setInfo(job.getAsJsonObject("_info"));
                        break;
                    default:
                        // Any unrecognised field becomes an option, and its value must be a
                        // primitive for getAsString to succeed.
                        result.getOptions().put(key, job.get(key).getAsString());
                        break;
                }
            }
            return result;
        } else if ( json.isJsonPrimitive()) {
            // The primitive's string is parsed by VarReference.parse, so its format is set there.
            VarReference result = VarReference.parse(json.getAsString());

            return result;
        } else {
            return new VarReference();
        }
    }

    @Override
    public JsonElement serialize(VarReference src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();
        // Null attributes are written as JSON null through addProperty.
        job.addProperty( "_type", "VarReference");
        job.addProperty( "_service", src.getService());
        job.addProperty("_source", src.getSource());
        job.addProperty("_oid", src.getOid());
        job.addProperty("_otype", src.getOtype());
        job.add("_info", src.getInfo());
        // A tag wins over a version, so both are never written. A version of 0 counts as no
        // version and is left out.
        if ( src.getTag()!= null ) {
            job.addProperty("_tag", src.getTag());
        } else if ( src.getVersion() != 0) {
            job.addProperty("_version", src.getVersion());
        }

        // Options are written as top-level fields, which is where deserialize's default case reads
        // them from.
        for (String key: src.getOptions().keySet()) {
            job.addProperty(key, src.getOptions().get(key));
        }

        return job;
    }
}
