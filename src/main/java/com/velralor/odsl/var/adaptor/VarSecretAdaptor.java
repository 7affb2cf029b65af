/*
 * Converts a VarSecret to a JSON object with _type VarSecret and a value string taken from the
 * secret's toString, and rebuilds a VarSecret from that value through its constructor.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.basic.VarSecret;

import java.lang.reflect.Type;

public class VarSecretAdaptor implements JsonSerializer<VarSecret>, JsonDeserializer<VarSecret>
{

	@Override
	public JsonElement serialize(VarSecret src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = new JsonObject();
		job.addProperty("_type", "VarSecret");
		job.addProperty("value", src.toString());
		return job;
	}

	@Override
	public VarSecret deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject job = (JsonObject) json;
		// value is required and must be readable as a string; no other key, including _type, is
		// read.
		String value = job.get("value").getAsString();
		VarSecret vs = new VarSecret(value);
		return vs;
	}

}
