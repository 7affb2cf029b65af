/*
 * Converts a transformer variable to and from a Gson JSON tree, carrying its id, version,
 * category, description, script and a nested transformer. The script passes through ScriptEncoding
 * in both directions: decoded on read and encoded on write. The nested transformer is handed to
 * the Gson context.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.encoding.ScriptEncoding;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.transformation.Transformer;
import com.velralor.odsl.var.transformation.VarTransformer;

import java.lang.reflect.Type;

public class VarTransformerAdapter implements JsonSerializer<VarTransformer>, JsonDeserializer<VarTransformer>
{

    @Override
    public VarTransformer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        JsonObject job = (JsonObject) json;
        VarTransformer vs = new VarTransformer();
        // "_id" must be present, because get returns null when it is absent; the version oid, when
        // set, then replaces it.
        vs.set_Id(job.get("_id").getAsString());
        vs.setVersion((VersionInfo) context.deserialize(json, VersionInfo.class));
        if(vs.getVersion().getOid() != null)
        {
            vs.set_Id(vs.getVersion().getOid());
        }
        if(job.has("category"))
        {
            vs.setCategory(job.get("category").getAsString());
        }
        if(job.has("description"))
        {
            vs.setDescription(job.get("description").getAsString());
        }

        // "script" is optional on read; when the key is absent, the script is left unset.
        if(job.has("script"))
        {
            String script = job.get("script").getAsString();
            // The stored text is decoded back to a script, matching the encodeScript call in
            // serialize.
            vs.setScript(new ScriptEncoding().decodeScript(script));
        }

        if(((JsonObject) json).has("transformer"))
        {
            // The nested transformer's concrete form is left to whatever the Gson context maps
            // Transformer to.
            Transformer transformer = context.deserialize(((JsonObject) json).get("transformer"), Transformer.class);
            vs.setTransformer(transformer);
        }
        return vs;
    }

    @Override
    public JsonElement serialize(VarTransformer src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject job = new JsonObject();
        job.addProperty("_id", src.getId());
        job.addProperty("_type", "VarTransformer");

        job.addProperty("category", src.getCategory());
        job.addProperty("description", src.getDescription());
        // A null script or transformer leaves its key out entirely, and deserialize skips absent
        // keys, so both stay unset after a round trip.
        if(src.getScript() != null)
        {
            String script = new ScriptEncoding().encodeScript(src.getScript());
            job.addProperty("script",script);
        }
        if(src.getTransformer() != null)
        {
            job.add("transformer", context.serialize(src.getTransformer()));
        }
        return job;
    }
}
