/*
 * Converts VarExtractor values to and from Gson JSON objects. Reading sets the id, then reads
 * version info from the same object, whose oid replaces the id when present, and then the optional
 * fields. The script is held decoded in memory and written encoded through ScriptEncoding, and it
 * is decoded again on read.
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
import com.velralor.odsl.var.extractor.Extractor;
import com.velralor.odsl.var.extractor.VarExtractor;

import java.lang.reflect.Type;

public class VarExtractorAdapter implements JsonSerializer<VarExtractor>, JsonDeserializer<VarExtractor> {
	@Override
	public VarExtractor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject job = (JsonObject) json;
		VarExtractor vs = new VarExtractor();
		// "_id" is required on read, while script, category, description and extractor are
		// optional.
		vs.set_Id(job.get("_id").getAsString());
		// VersionInfo is read from the whole object, not from a nested key.
		vs.setVersion(context.deserialize(json, VersionInfo.class));
		if (vs.getVersion().getOid() != null) {
			vs.set_Id(vs.getVersion().getOid());
		}
		if (job.has("category")) {
			vs.setCategory(job.get("category").getAsString());
		}
		if (job.has("description")) {
			vs.setDescription(job.get("description").getAsString());
		}

		if (job.has("script")) {
			String script = job.get("script").getAsString();
			vs.setScript(new ScriptEncoding().decodeScript(script));
		}

		if (((JsonObject) json).has("extractor")) {
			// The nested extractor is rebuilt by whatever deserializer the context has for
			// Extractor.
			Extractor extractor = (Extractor) context.deserialize(((JsonObject) json).get("extractor"), Extractor.class);

			vs.setExtractor(extractor);
		}		

		return vs;
	}

	@Override
	public JsonElement serialize(VarExtractor src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = new JsonObject();

		job.addProperty("_id", src.getId());
		job.addProperty("_type", "VarExtractor");
		// category and description are added even when null, while script and extractor are
		// written only when set.
		job.addProperty("category", src.getCategory());
		job.addProperty("description", src.getDescription());
		
		if (src.getScript() != null) {
			String script = new ScriptEncoding().encodeScript(src.getScript());
			job.addProperty("script", script);
		}

		if (src.getExtractor()!=null) {
			job.add("extractor", context.serialize(src.getExtractor()));			
		}
		
		return job;
	}

}
