/*
 * Maps a VarAction to and from a JSON object. deserialize reads version metadata from the same
 * object through the Gson context and takes the id from the version oid when there is one,
 * otherwise from "_id". It decodes the script with ScriptEncoding and rebuilds inputs and outputs
 * as VarArg and exits as strings, again through the context. serialize writes the id, a fixed
 * "_type" of "VarAction", category, description, the encoded script when present, and the three
 * lists. The script therefore round-trips through encodeScript and decodeScript.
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
import com.velralor.odsl.encoding.ScriptEncoding;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.workflow.VarAction;
import com.velralor.odsl.var.workflow.VarArg;

import java.lang.reflect.Type;

public class VarActionAdaptor implements JsonSerializer<VarAction>, JsonDeserializer<VarAction>{
    @Override
    public VarAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The cast means non-object input fails with ClassCastException.
        JsonObject job = (JsonObject) json;
        VarAction vs = new VarAction();
        // VersionInfo is read from the whole action object, so the version fields sit alongside
        // the action's own properties rather than in a nested object.
        vs.setVersion((VersionInfo)context.deserialize(json, VersionInfo.class));
        // The version oid takes precedence over "_id". When the oid is null, "_id" must exist, or
        // get returns null and getAsString throws NullPointerException.
        if (vs.getVersion().getOid() != null) {
            vs.set_Id(vs.getVersion().getOid());
        }
        else {
            vs.set_Id(job.get("_id").getAsString());
        }
        if (job.has("category")) {
            vs.setCategory(job.get("category").getAsString());
        }
        if (job.has("description")) {
            vs.setDescription(job.get("description").getAsString());
        }

        if (job.has("script")) {
            String script = job.get("script").getAsString();
            vs.setScript( new ScriptEncoding().decodeScript(script) );
        }
        // getAsJsonArray returns null for a missing member, so absent lists are skipped. A member
        // that exists but is not an array throws ClassCastException.
        JsonArray inputs = job.getAsJsonArray("inputs");
        if (inputs != null) {
            for (JsonElement input : inputs) {
                vs.addInput( (VarArg) context.deserialize(input, VarArg.class) );
            }
        }
        JsonArray outputs = job.getAsJsonArray("outputs");
        if (outputs != null) {
            for (JsonElement output : outputs) {
                vs.addOutput((VarArg) context.deserialize(output, VarArg.class));
            }
        }

        JsonArray exits = job.getAsJsonArray("exits");
        if (exits != null) {
            for (JsonElement exit : exits) {
                vs.addExit((String) context.deserialize(exit, String.class));
            }
        }
        return vs;
    }

    @Override
    public JsonElement serialize(VarAction src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();
        // Category and description are always added, and a null value becomes JSON null in the
        // tree.
        job.addProperty("_id", src.getId());
        job.addProperty("_type", "VarAction");
        job.addProperty("category", src.getCategory());
        job.addProperty("description", src.getDescription());
        // The script is emitted only when set, matching the has("script") check in deserialize.
        if (src.getScript() != null) {
            String script = new ScriptEncoding().encodeScript( src.getScript() );
            job.addProperty("script", script);
        }
        job.add("inputs", context.serialize(src.getInputs()));
        job.add("outputs", context.serialize(src.getOutputs()));
        job.add("exits", context.serialize(src.getExits()));
        return job;
    }
}
