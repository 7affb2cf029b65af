/*
 * Converts VarGeometry values to and from GeoJSON geometry objects that have "type" and
 * "coordinates" members. Reading picks the geometry class by type name and lets that class parse
 * the coordinates through fromJson. Writing emits the geotype name and the geometry's own toJson
 * output.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.geo.GeoLineString;
import com.velralor.odsl.var.geo.GeoMultiLineString;
import com.velralor.odsl.var.geo.GeoMultiPoint;
import com.velralor.odsl.var.geo.GeoMultiPolygon;
import com.velralor.odsl.var.geo.GeoPoint;
import com.velralor.odsl.var.geo.GeoPolygon;
import com.velralor.odsl.var.geo.VarGeometry;

import java.lang.reflect.Type;

public class VarGeometryAdaptor implements JsonDeserializer<VarGeometry>, JsonSerializer<VarGeometry> {
	@Override
	public VarGeometry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		VarGeometry vg = new VarGeometry();
		JsonObject job = json.getAsJsonObject();

		String type = job.get("type").getAsString();
		JsonElement e = job.get("coordinates");
		// Names must match exactly, case included; any other name, such as "GeometryCollection",
		// falls through without calling setGeometry.
		switch (type) {
		case "Point": {
			vg.setGeometry(new GeoPoint().fromJson(e));
			break;
		}
		case "LineString": {
			vg.setGeometry(new GeoLineString().fromJson(e));
			break;
		}
		case "Polygon": {
			vg.setGeometry(new GeoPolygon().fromJson(e));
			break;
		}
		case "MultiPoint": {
			vg.setGeometry(new GeoMultiPoint().fromJson(e));
			break;
		}
		case "MultiLineString": {
			vg.setGeometry(new GeoMultiLineString().fromJson(e));
			break;
		}
		case "MultiPolygon": {
			vg.setGeometry(new GeoMultiPolygon().fromJson(e));
			break;
		}
		}


		return vg;
	}

	@Override
	public JsonElement serialize(VarGeometry src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = new JsonObject();
		
		// For the object to read back, this toString form must equal one of the switch labels in
		// deserialize.
		job.addProperty("type", src.getGeotype().toString());
		job.add("coordinates", src.getGeometry().toJson());
		
		return job;
	}

}
