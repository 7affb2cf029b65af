/*
 * Converts a VarBatch to and from JSON. Deserialization needs a ContextContainer set beforehand
 * through the fluent setContextContainer. Each entry of "elements" is turned back into JSON text
 * and parsed by a VariableParser bound to that container's context, not by Gson. Serialization
 * writes "_type" and "_id", adds the optional string fields only when non-null, and passes each
 * element through the Gson context.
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
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.process.VarBatch;

import java.lang.reflect.Type;

public class VarBatchAdaptor implements JsonDeserializer<VarBatch>, JsonSerializer<VarBatch> {
	private ContextContainer contextContainer;
	public VarBatchAdaptor setContextContainer(ContextContainer contextContainer) {
		this.contextContainer = contextContainer;
		return this;
	}
	@Override
	public VarBatch deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// A new parser is made on every call and bound to the container's current context. With no
		// container set, this line throws NullPointerException.
		VariableParser parser = new VariableParser().setContext(contextContainer.getContext());
		JsonObject job = (JsonObject) json;
		VarBatch vl = new VarBatch();
		// "_id" is required: when it is missing, get returns null and getAsString throws
		// NullPointerException.
		vl.set_Id(job.get("_id").getAsString());
		if (job.has("service")) {
			vl.setService(job.get("service").getAsString());
		}
		if (job.has("name")) {
			vl.setName(job.get("name").getAsString());
		}
		if (job.has("loader")) {
			vl.setLoader(job.get("loader").getAsString());
		}
		if (job.has("correlationId")) {
			vl.setCorrelationId(job.get("correlationId").getAsString());
		}
		// "elements" is required too, since a missing member gives null here and forEach then
		// throws.
		JsonArray elements = job.getAsJsonArray("elements");
		elements.forEach(e -> {
			// toString renders the element as JSON text, so each element is parsed afresh from a
			// string by the parser.
			vl.add(parser.toVar(e.toString()));
		});
		return vl;
	}
	@Override
	public JsonElement serialize(VarBatch src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = new JsonObject();
		job.addProperty("_type", "VarBatch");
		job.addProperty("_id", src.getId());
		// Null optional fields are omitted, matching the has checks in deserialize.
		if (src.getService() != null) {
			job.addProperty("service",src.getService());
		}
		if (src.getName() != null) {
			job.addProperty("name",src.getName());
		}
		if (src.getLoader() != null) {
			job.addProperty("loader",src.getLoader());
		}
		if (src.getCorrelationId() != null) {
			job.addProperty("correlationId",src.getCorrelationId());
		}
		JsonArray elements = new JsonArray();
		for (Var v : src.getElements()) {
			elements.add(context.serialize(v));
		}
		job.add("elements",elements);
		return job;
	}
}
