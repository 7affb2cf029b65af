/*
 * Converts VarEvent values to and from Gson JSON objects. Reading starts with "eventtime" and then
 * copies the known event fields plus "_source" and "_status". Every remaining key that neither
 * starts with "_" nor appears in standardkeys goes into the event's dynamic properties. Writing
 * emits the fixed fields, a "_type" of "VarEvent" and a fully serialised status, followed by each
 * non-null property by its scalar kind.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.event.VarEvent;
import com.velralor.odsl.var.timeseries.Status;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class VarEventAdaptor implements JsonSerializer<VarEvent>, JsonDeserializer<VarEvent> {
	/**
	 * Keys handled by dedicated setters, which the property loop skips so they are not stored a
	 * second time.
	 */
	List<String> standardkeys = Arrays.asList("eventid", "eventtype", "event", "eventid","eventlist","eventstart","eventend","timezone","status","eventtime");

	@Override
	public VarEvent deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject job = jsonElement.getAsJsonObject();
		// Read first because the VarEvent constructor needs the event time.
		UTCDate time = (UTCDate) context.deserialize(job.get("eventtime"), UTCDate.class);
		VarEvent event = new VarEvent(time);

		// When "eventid" is present it sets the id here, and is stored again as the eventid field
		// below.
		if (job.get("eventid") != null)
			event.set_Id(job.get("eventid").getAsString());

		if (job.get("eventtype") != null)
			event.setEventtype(job.get("eventtype").getAsString());

		if (job.get("event") != null)
			event.setEvent(job.get("event").getAsString());

		if (job.get("eventid") != null)
			event.setEventid(job.get("eventid").getAsString());
		
		if (job.get("eventlist") != null)
			event.setEventlist(job.get("eventlist").getAsString());

		// has() is true for a key holding a JSON null, so such a value is still handed to the
		// context.
		if (job.has("eventstart")) {
			event.setEventstart((UTCDate) context.deserialize(job.get("eventstart"), UTCDate.class));
		}
		if (job.has("eventend")) {
			event.setEventend((UTCDate) context.deserialize(job.get("eventend"), UTCDate.class));
		}
		if (job.get("timezone") != null)
			event.setTimezone(job.get("timezone").getAsString());

		if (job.get("_source") != null)
			event.setSource(job.get("_source").getAsString());

		if (job.has("_status")) {
			event.withStatus((Status) context.deserialize(job.get("_status"), Status.class));
		}

		job.keySet().forEach(key -> {
			// Keys starting with "_", including the "_id" and "_type" written by serialize, never
			// become properties.
			if (!key.startsWith("_") && !standardkeys.contains(key)) {
				JsonElement ele = job.get(key);
				if (ele instanceof JsonPrimitive) {
					JsonPrimitive jp = ele.getAsJsonPrimitive();

					// A "NaN" string in any case takes the second branch, which matches the "NaN"
					// serialize writes for missing numbers; JSON numbers are read as doubles, so 4
					// becomes 4.0.
					if (jp.isString() && !jp.getAsString().equalsIgnoreCase("NaN")) {
						event.getProperties().add(key, new VarScalar(jp.getAsString(), true));
					} else if (jp.isString()) {
						event.getProperties().add(key, new VarScalar(key, jp.getAsString()));
					} else if (jp.isNumber()) {
						event.getProperties().add(key, new VarScalar(key, jp.getAsDouble()));						
					} else if (jp.isBoolean()) {
						event.getProperties().add(key, new VarScalar(key, jp.getAsBoolean()));
					}
				} else if (ele instanceof JsonNull) {
					event.getProperties().add(key, new VarNull());
				} else if (ele.isJsonArray()) {
					VarList vl = new VarList();
					for (JsonElement ae : ele.getAsJsonArray()) {
						// Each array element, a JSON null included, is handed to the context as
						// Var.
						vl.add(context.deserialize(ae, Var.class));
					}
					event.getProperties().add(key, vl);
				} else {
					event.getProperties().add(key, context.deserialize(ele, Var.class));
				}
			}
		});

		return event;
	}

	@Override
	public JsonElement serialize(VarEvent src, Type type, JsonSerializationContext context) {
		JsonObject job = new JsonObject();

		// On read the id is taken from "eventid", not from this key.
		job.addProperty("_id", src.getId());
		job.addProperty("_type", "VarEvent");

		job.add("eventtime", context.serialize(src.getEventtime()));
		// eventstart and eventend are always added, even when null; timezone and eventtype are
		// likewise added as JSON null when unset.
		job.add("eventstart", context.serialize(src.getEventstart()));
		job.add("eventend", context.serialize(src.getEventend()));
		job.addProperty("timezone",src.getTimezone());
		job.addProperty("eventtype", src.getEventtype());
		if (src.getEvent() != null)
			job.addProperty("event", src.getEvent());
		if (src.getEventid() != null)
			job.addProperty("eventid", src.getEventid());
		if (src.getEventlist() != null)
			job.addProperty("eventlist", src.getEventlist());

		if (src.getSource() != null) {
			job.addProperty("_source", src.getSource());
		}

		// getStatus() must not be null here, and the full-serialise flag is set on it before it is
		// serialized.
		job.add("_status", context.serialize(src.getStatus().setFullySerialise(true), Status.class));

		DynamicProperties props = src.getProperties();
		props.getAttributes().keySet().forEach(key -> {
			Var v = props.getAttributes().get(key);
			if (v != null) {
				if (v.getType() == VarType.Scalar) {
					if (v.SCALAR().isNumeric()) {
						// Missing numbers become the string "NaN", integers go out through
						// getIntValue (4 stays 4), and any other number goes through
						// getDoubleValue (2.5).
						if (v.SCALAR().isMissing()) {
							job.addProperty(key, "NaN");
						} else if (v.SCALAR().isInteger()) {
							job.addProperty(key, v.SCALAR().getIntValue());							
						} else {
							job.addProperty(key, v.SCALAR().getDoubleValue());
						} 
					} else if (v.SCALAR().isBoolean()){
						job.addProperty(key, v.SCALAR().isTrue());
					} else {
						job.addProperty(key, v.SCALAR().getValue());						
					}
				} else if (v instanceof VarList) {
					JsonArray ja = new JsonArray();
					VarList vl = (VarList) v;
					job.add(key, ja);
					for (Var e : vl.getElements()) {
						ja.add(context.serialize(e));
					}
				} else {
					job.add(key, context.serialize(v));
				}
			}
		});

		return job;
	}

}
