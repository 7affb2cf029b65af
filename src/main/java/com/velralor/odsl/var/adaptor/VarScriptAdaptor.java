/*
 * Converts a VarScript to and from JSON, passing its script text through ScriptEncoding.
 * Deserialization requires _id and copies the optional category, description and outputFormat. It
 * decodes script when present, then applies version info whose oid, if any, replaces the id.
 * Serialization always writes _id, _type, category and description, and writes the encoded script
 * and outputFormat only when set; version info is not written here.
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
import com.velralor.odsl.var.script.VarScript;

import java.lang.reflect.Type;

public class VarScriptAdaptor implements JsonSerializer<VarScript>, JsonDeserializer<VarScript>
{

	@Override
	public VarScript deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// The cast requires a JSON object; any other element type throws ClassCastException.
		JsonObject job =(JsonObject)  json;
		
		VarScript vs = new VarScript();
		vs.set_Id(job.get("_id").getAsString());
    	if (job.has("category"))
   		 vs.setCategory(job.get("category").getAsString());
		if (job.has("description"))
			vs.setDescription(job.get("description").getAsString());
		if (job.has("script")) {
			String script  = job.get("script").getAsString();
			// Stored script text is in encoded form, so it is decoded here and encoded again in
			// serialize; decodeScript and encodeScript must stay inverse for a round trip.
			vs.setScript(new ScriptEncoding().decodeScript(script));
		}
		if (job.has("outputFormat")) {
			vs.setOutputFormat(job.get("outputFormat").getAsString());
		}
		vs.setVersion(context.deserialize(json, VersionInfo.class));
		if (vs.getVersion().getOid()!=null) {
			vs.set_Id(vs.getVersion().getOid());
		}
	
		return vs;
	}

	@Override
	public JsonElement serialize(VarScript src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject  job = new JsonObject();
		job.addProperty("_id", src.getId());
		job.addProperty("_type", "VarScript");
		// category and description are written even when null, and addProperty turns them into
		// JSON null.
		job.addProperty("category", src.getCategory());
		job.addProperty("description", src.getDescription());
		if (src.getScript()!=null) {
			String script = new ScriptEncoding().encodeScript( src.getScript());
			job.addProperty("script", script);
		}
		if (src.getOutputFormat()!=null) {
			job.addProperty("outputFormat", src.getOutputFormat());
		}
		return job;
	}

}
