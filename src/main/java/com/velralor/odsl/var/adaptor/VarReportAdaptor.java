/*
 * Converts a VarReport to and from a Gson JSON object by putting report fields on top of the
 * configuration fields. Deserialization first reads the whole object as a VarReportConfiguration
 * through the context. It then wraps that in a VarReport and fills the optional data,
 * scriptVersion, errorMessage, start, end and ondate fields and the version info. Serialization
 * mirrors this: it serializes the report as a VarReportConfiguration, then adds _type and the
 * report fields. Nested types are converted by whatever the same Gson instance has registered.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.report.VarReport;
import com.velralor.odsl.var.report.VarReportConfiguration;

import java.lang.reflect.Type;

public class VarReportAdaptor implements JsonDeserializer<VarReport>, JsonSerializer<VarReport> {

	
	@Override
	public VarReport deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)throws JsonParseException {
		JsonObject job = json.getAsJsonObject();
		// The same JSON object is read as the configuration, so configuration keys and report keys
		// share one flat namespace.
		VarReportConfiguration vr = context.deserialize(json, VarReportConfiguration.class);
		VarReport report = new VarReport(vr);
		if (job.has("data")) {
			Var data = context.deserialize(job.get("data"), Var.class);
			report.setData(data);		
		}
		if (job.has("scriptVersion")) {
			report.setScriptVersion(job.get("scriptVersion").getAsInt());
		}
		if (job.has("errorMessage")) {
			report.setErrorMessage(job.get("errorMessage").getAsString());
		}
		if (job.has("start")) {
			report.setStart(context.deserialize(job.get("start"), UTCDate.class));
		}
		if (job.has("end")) {
			report.setEnd(context.deserialize(job.get("end"), UTCDate.class));
		}
		if (job.has("ondate")) {
			// ondate is read as a plain string and parsed by UTCDate.withString, not through the
			// context like start and end. The VarDate form written by serialize must therefore be
			// a JSON string for a round trip to work.
			report.setOndate(new VarDate(new UTCDate().withString(job.get("ondate").getAsString())));
		}
		// Version info is read from the whole object rather than a nested key; when it carries an
		// oid, the report's id is set to that oid.
		report.setVersion(context.deserialize(json, VersionInfo.class));
		if (report.getVersion().getOid()!=null) {
			report.set_Id(report.getVersion().getOid());
		}

		return report;
	}

	@Override
	public JsonElement serialize(VarReport src, Type typeOfSrc, JsonSerializationContext context) {
		// Serializing as VarReportConfiguration.class makes the context use the configuration
		// conversion for the base fields. Its _type of VarReportConfiguration is then replaced by
		// the next line, because addProperty overwrites an existing key.
		JsonObject job = context.serialize(src, VarReportConfiguration.class).getAsJsonObject();
		job.addProperty("_type", "VarReport");
		// data, start, end and ondate are passed to the context even when null, whereas
		// errorMessage is skipped when null.
		job.add("data", context.serialize(src.getData()));
		job.addProperty("scriptVersion", src.getScriptVersion());
		if (src.getErrorMessage()!=null) {
			job.addProperty("errorMessage", src.getErrorMessage());
		}
		job.add("start", context.serialize(src.getStart()));
		job.add("end", context.serialize(src.getEnd()));
		job.add("ondate", context.serialize(src.getOndate(), VarDate.class));
		return job;
	}

	

	
}
