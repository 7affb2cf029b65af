/*
 * Extends the VarReport conversion with a parameters object that maps each parameter name to its
 * type, description and optional example. Deserialization reads the JSON as a VarReport through
 * the context and wraps it in a VarReportCreator. It then adds one ReportParameter per key of
 * parameters and applies version info. Serialization writes the creator as a VarReport, replaces
 * _type with VarReportCreator and appends the parameters object.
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
import com.velralor.odsl.var.report.ReportParameter;
import com.velralor.odsl.var.report.VarReport;
import com.velralor.odsl.var.report.VarReportCreator;

import java.lang.reflect.Type;

public class VarReportCreatorAdaptor implements JsonDeserializer<VarReportCreator>, JsonSerializer<VarReportCreator> {

	@Override
	public VarReportCreator deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)throws JsonParseException {
		JsonObject job = json.getAsJsonObject();
		VarReport vr = context.deserialize(json, VarReport.class);
		VarReportCreator report = new VarReportCreator(vr);
		// parameters must be present as an object; each of its members must be an object holding
		// type and description strings, and only example is optional.
		JsonObject params = job.getAsJsonObject("parameters");
		// For example, {"region": {"type": "string", "description": "Area"}} adds one parameter
		// named region with no example.
		for (String name : params.keySet()) {
			JsonObject op = params.getAsJsonObject(name);
			ReportParameter rp = new ReportParameter().setName(name);
			rp.setType(op.get("type").getAsString());
			rp.setDescription(op.get("description").getAsString());
			if (op.has("example")) {
				rp.setExample(op.get("example").getAsString());
			}
			report.addReportParameter(rp);
		}
		// Version info is set on the creator itself, and a non-null oid becomes its id.
		report.setVersion(context.deserialize(json, VersionInfo.class));
		if (report.getVersion().getOid()!=null) {
			report.set_Id(report.getVersion().getOid());
		}
		return report;
	}

	@Override
	public JsonElement serialize(VarReportCreator src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = context.serialize(src, VarReport.class).getAsJsonObject();
		job.addProperty("_type", "VarReportCreator");
		JsonObject parameters = new JsonObject();
		for (ReportParameter p: src.getParameters()) {
			JsonObject op = new JsonObject();
			op.addProperty("type", p.getType());
			op.addProperty("description", p.getDescription());
			op.addProperty("example", p.getExample());
			// Parameter names become keys, so two parameters with the same name leave only the
			// last one in the output.
			parameters.add(p.getName(), op);
		}
		job.add("parameters", parameters);
		return job;
	}

	

}
