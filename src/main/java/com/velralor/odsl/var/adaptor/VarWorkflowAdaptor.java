/*
 * Converts VarWorkflow objects to and from Gson JSON objects. Deserialization takes the id and the
 * version metadata from the top-level object, then copies the optional text fields, decodes the
 * script and fills the input, output and exit lists element by element. Serialization writes the
 * same keys plus a _type tag and encodes the script with ScriptEncoding.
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
import com.velralor.odsl.var.workflow.VarArg;
import com.velralor.odsl.var.workflow.VarWorkflow;

import java.lang.reflect.Type;

public class VarWorkflowAdaptor implements JsonSerializer<VarWorkflow>, JsonDeserializer<VarWorkflow> {
    @Override
    public VarWorkflow deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job=(JsonObject)json;
        VarWorkflow vs= new VarWorkflow();

        vs.set_Id(job.get("_id").getAsString());
        // The whole object goes to the VersionInfo deserializer, so the version keys sit beside
        // the workflow's own keys.
        vs.setVersion(context.deserialize(json,VersionInfo.class));

        // A version oid, when present, replaces the _id just read.
        if (vs.getVersion().getOid()!=null) {
            vs.set_Id(vs.getVersion().getOid());
        }

        if (job.has("category")) {
            vs.setCategory(job.get("category").getAsString());
        }
        if (job.has("description")) {
            vs.setDescription(job.get("description").getAsString());
        }
        if (job.has("script")) {
            String script=job.get("script").getAsString();
            // Scripts are stored encoded; serialize applies the matching encodeScript.
            vs.setScript(new ScriptEncoding().decodeScript(script));
        }
        // An absent key gives null here and leaves the list empty.
        JsonArray inputs = job.getAsJsonArray("inputs");
        if (inputs!=null) {
            for(JsonElement element: inputs) {
                vs.addInput(context.deserialize(element,VarArg.class));
            }
        }
        JsonArray outputs = job.getAsJsonArray("outputs");
        if (outputs!=null) {
            for(JsonElement element: outputs) {
                vs.addOutput(context.deserialize(element,VarArg.class));
            }
        }
        JsonArray exits = job.getAsJsonArray("exits");
        if (exits!=null) {
            for(JsonElement element: exits) {
                vs.addExit(context.deserialize(element,String.class));
            }
        }
        return vs;
    }

    @Override
    public JsonElement serialize(VarWorkflow src, Type typeOfSrc, JsonSerializationContext context) {

        JsonObject job=new JsonObject();
        job.addProperty("_id",src.getId());
        // The fixed _type value is not read back by deserialize.
        job.addProperty("_type","VarWorkflow");
        job.addProperty("category", src.getCategory());
        job.addProperty("description", src.getDescription());
        // Script and phases are written only when a script exists; deserialize never reads phases
        // back.
        if (src.getScript() != null) {
            String script=new ScriptEncoding().encodeScript(src.getScript());
            job.addProperty("script",script);
            job.add("phases", context.serialize(src.getPhases()));
        }
        // Each list element is serialized by whatever adapter is registered for its type.
        job.add("inputs", context.serialize(src.getInputs()));
        job.add("outputs", context.serialize(src.getOutputs()));
        job.add("exits", context.serialize(src.getExits()));

        return job;
    }
}
