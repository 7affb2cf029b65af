/*
 * Maps a VarSetting to and from JSON with _id, _type, value and description. Deserialization
 * requires _id and value, reads description only when it is a primitive, then applies version info
 * whose oid, if set, replaces the id. Serialization takes value from toString.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarSetting;

import java.lang.reflect.Type;

public class VarSettingAdaptor implements JsonSerializer<VarSetting>, JsonDeserializer<VarSetting>
{

	@Override
	public VarSetting deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject job =(JsonObject)  json;
		
		String value = job.get("value").getAsString();
		
		VarSetting vs = new VarSetting();
		vs.set_Id(job.get("_id").getAsString());

		vs.setValue(job.get("value").getAsString());
		// The primitive check means a description that is JSON null or an object leaves the field
		// unset instead of throwing.
		if (job.has("description") && job.get("description").isJsonPrimitive()) {
			vs.setDescription(job.get("description").getAsString());
		}
		vs.setVersion(context.deserialize(json, VersionInfo.class));
		if (vs.getVersion().getOid()!=null) {
			vs.set_Id(vs.getVersion().getOid());
		}
		
		return vs;
	}

	@Override
	public JsonElement serialize(VarSetting src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject  job = new JsonObject();
		job.addProperty("_id", src.getId());
		job.addProperty("_type", "VarSetting");
		job.addProperty("value", src.toString());
		// description is written even when null, as JSON null, which the primitive check in
		// deserialize then skips.
		job.addProperty("description", src.getDescription());
		return job;

	}

}
