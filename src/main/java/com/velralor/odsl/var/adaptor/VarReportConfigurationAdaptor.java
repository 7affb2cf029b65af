/*
 * Maps a VarReportConfiguration to and from a flat JSON object, field by field. Deserialization
 * reads string fields through getProperty, so absent or JSON null keys become Java null. Flags,
 * tags, runAs, properties and cacheOptions are read only when their keys are present, and then
 * version info and the _odg on-date generator are applied. Serialization writes string fields only
 * when non-null, always writes the four boolean flags plus properties, tags and cacheOptions, and
 * writes runAs and _odg only when set. VarReportAdaptor reuses both directions for the
 * configuration part of a report.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.OnDateGeneration;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.report.SmartReportCachingOptions;
import com.velralor.odsl.var.report.VarReportConfiguration;

import java.lang.reflect.Type;

public class VarReportConfigurationAdaptor implements JsonDeserializer<VarReportConfiguration>, JsonSerializer<VarReportConfiguration> {

	
	@Override
	public VarReportConfiguration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)throws JsonParseException {
		JsonObject job = json.getAsJsonObject();
		VarReportConfiguration vrc = new VarReportConfiguration();
		// _id is kept only when it is a primitive, so an object-valued _id is ignored; the id may
		// still be replaced by the version oid further down.
		JsonElement id =job.get("_id");
		if (id.isJsonPrimitive()) 
			vrc.set_Id(job.get("_id").getAsString());
		// Each of these yields null for a missing key or JSON null, and otherwise the element's
		// string form, so a numeric name such as 42 becomes the text 42.
		vrc.setCategory(getProperty(job.get("category")));
		vrc.setName(getProperty(job.get("name")));
		vrc.setDescription(getProperty(job.get("description")));
		vrc.setScript(getProperty(job.get("script")));
		vrc.setCurrency(getProperty(job.get("currency")));
		vrc.setUnits(getProperty(job.get("units")));
		vrc.setTimezone(getProperty(job.get("timezone")));
		vrc.setExpression(getProperty(job.get("expression")));
		if (job.has("tags")) {
			vrc.setTags(context.deserialize(job.get("tags"), VarList.class));
		}
		// When a flag key is absent its setter is not called, so the value from the
		// VarReportConfiguration constructor stays; a present key must hold a value Gson can read
		// as a boolean.
		if (job.has("fixed")) {
			vrc.setFixed(job.get("fixed").getAsBoolean());
		}
		if (job.has("template")) {
			vrc.setTemplate(job.get("template").getAsString());
		}
		if (job.has("defaultRange")) {
			vrc.setDefaultRange(job.get("defaultRange").getAsString());
		}
		if (job.has("enabled")) {
			vrc.setEnabled(job.get("enabled").getAsBoolean());
		}
		if (job.has("cron")) {
			vrc.setCron(job.get("cron").getAsString());
		}
		if (job.has("dynamic")) {
			vrc.setDynamic(job.get("dynamic").getAsBoolean());
		}
		if (job.has("hideExcel")) {
			vrc.setHideExcel(job.get("hideExcel").getAsBoolean());
		}
		if (job.has("runAs")) {
			vrc.setRunAs(context.deserialize(job.get("runAs"), VarDynamicObject.class));
		}
		if (job.has("properties")) {
			vrc.setProperties(context.deserialize(job.get("properties"), DynamicProperties.class));
		}

		// VersionInfo is read from the whole object, and a non-null oid overrides the _id read
		// above, so the version id wins over the plain _id.
		vrc.setVersion(context.deserialize(json, VersionInfo.class));
		if (vrc.getVersion().getOid()!=null) {
			vrc.set_Id(vrc.getVersion().getOid());
		}
		
		// _odg is parsed by OnDateGeneration.from rather than the context and must be a JSON
		// object; serialize writes it back with toJson, so those two methods must stay inverse.
		if (job.has("_odg")) {
			OnDateGeneration odg = OnDateGeneration.from(job.getAsJsonObject("_odg"));
			vrc.setOnDateGenerator(odg);
		}

		if (job.has("cacheOptions")) {
			vrc.setCacheOptions(context.deserialize(job.get("cacheOptions"), SmartReportCachingOptions.class));
		}
		

		return vrc;
	}
	
	/**
	 * JsonObject.get returns Java null for a missing key, which this treats the same as an
	 * explicit JSON null.
	 */
	private String getProperty(JsonElement e) {
		if (e != null && !e.isJsonNull())
			return e.getAsString();
		else
			return null;
	}

	@Override
	public JsonElement serialize(VarReportConfiguration src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = new JsonObject();
		// _id is written even when null, because addProperty stores a null string as JSON null.
		job.addProperty("_id", src.getId());
		job.addProperty("_type", "VarReportConfiguration");
		addProperty(job, "category", src.getCategory());
		addProperty(job, "name", src.getName());
		addProperty(job, "description", src.getDescription());
		addProperty(job, "script", src.getScript());
		addProperty(job, "currency", src.getCurrency());
		addProperty(job, "units", src.getUnits());
		addProperty(job, "timezone", src.getTimezone());
		addProperty(job, "expression", src.getExpression());
		addProperty(job, "template", src.getTemplate());
		addProperty(job, "defaultRange", src.getDefaultRange());
		addProperty(job, "cron", src.getCron());
		
		// The flags are written on every call, so a configuration read without these keys gains
		// them, with its current values, the next time it is serialized.
		job.addProperty("fixed", src.isFixed());
		job.addProperty("enabled", src.isEnabled());
		job.addProperty("dynamic", src.isDynamic());
		job.addProperty("hideExcel", src.isHideExcel());
		job.add("properties", context.serialize(src.getProperties()));
		job.add("tags", context.serialize(src.getTags()));
		if (src.getRunAs()!=null) {
			job.add("runAs", context.serialize(src.getRunAs()));
		}
		
		if (src.getOnDateGenerator()!=null) {
			job.add("_odg", src.getOnDateGenerator().toJson());
		}

		// cacheOptions is passed to the context even when null, unlike runAs and _odg, which are
		// left out when unset.
		job.add("cacheOptions", context.serialize(src.getCacheOptions()));
		
		return job;
	}

	/**
	 * Null values are skipped, so optional string fields are omitted rather than written as JSON
	 * null, and getProperty reads the missing key back as null.
	 */
	private void addProperty(JsonObject job, String name, String v) {
		if (v != null)
			job.addProperty(name, v);
	
	}

}
