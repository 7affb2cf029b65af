/*
 * Converts VarGeometryCollection values to and from GeoJSON GeometryCollection objects. In both
 * directions, each member of the "geometries" array passes through the Gson context as a
 * VarGeometry.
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
import com.velralor.odsl.var.geo.VarGeometry;
import com.velralor.odsl.var.geo.VarGeometryCollection;

import java.lang.reflect.Type;

public class VarGeometryCollectionAdaptor implements JsonDeserializer<VarGeometryCollection>, JsonSerializer<VarGeometryCollection>  {

	@Override
	public VarGeometryCollection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		VarGeometryCollection vgc = new VarGeometryCollection();
		// The "type" member is not checked on read, but "geometries" must be present and be an
		// array; an empty array gives an empty collection.
		JsonArray ja = json.getAsJsonObject().get("geometries").getAsJsonArray();
		for (int i=0; i<ja.size(); i++) {
			// Members are added in array order, and serialize writes them in the same order, so a
			// round trip keeps it.
			vgc.getGeometries().add((VarGeometry) context.deserialize(ja.get(i),VarGeometry.class));
		}
		return vgc;
	}

	@Override
	public JsonElement serialize(VarGeometryCollection src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = new JsonObject();
		job.addProperty("type", "GeometryCollection");
	    JsonArray ja = new JsonArray();
	    for (VarGeometry vgs : src.getGeometries()) {
	    	ja.add(context.serialize(vgs));
	    }
	    job.add("geometries",ja);
		
		return job;
	}

}
