/*
 * Converts VarExpiryCalendar values to and from Gson JSON objects. An object with "calendar" is
 * rebuilt from that nested calendar, with the class chosen by its "_type". An object without it is
 * fetched by "code" from the expiry calendar cache of the context held in contextContainer. In
 * both cases version info is read from the whole object, and its oid, when present, becomes the
 * id.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.calendar.expiry.FinancialExpiryCalendar;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.VarExpiryCalendar;
import com.velralor.odsl.var.VersionInfo;

import java.lang.reflect.Type;

public class VarExpiryCalendarAdaptor implements JsonSerializer<VarExpiryCalendar>, JsonDeserializer<VarExpiryCalendar> {

	/**
	 * Must be set through setContextContainer before any object lacking "calendar" is
	 * deserialized, because that branch dereferences it.
	 */
	private ContextContainer contextContainer;
	
	public VarExpiryCalendarAdaptor setContextContainer(ContextContainer contextContainer) {
		this.contextContainer =contextContainer;
		return this;
	}	
	
	@Override
	public VarExpiryCalendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject job = (JsonObject) json;
		VersionInfo vi = context.deserialize(json, VersionInfo.class);

		String id = "";

		if (job.get("code") != null) {
			id = job.get("code").getAsString();			
		} 		
		
		// "_id" overrides "code", and the empty string is used when both are absent; {"code": "A",
		// "_id": "B"} gives B unless the version carries an oid.
		if (job.get("_id") != null) {
			id = job.get("_id").getAsString();
		}

		if (job.get("calendar")!=null) {
			JsonObject jcal = job.getAsJsonObject("calendar");
			String type = jcal.get("_type").getAsString();
			VarExpiryCalendar vc = new VarExpiryCalendar();
			if (type.equals("FinancialExpiryCalendar")) {
				FinancialExpiryCalendar cal = context.deserialize(jcal, FinancialExpiryCalendar.class);
				vc.setCalendar(cal);
			} else {
				ExpiryCalendar cal = context.deserialize(jcal, ExpiryCalendar.class);
				// Only the plain ExpiryCalendar branch calls refresh after reading.
				cal.refresh();
				vc.setCalendar(cal);				
			}
			vc.set_Id(id);
			vc.setVersion(vi);
			if (vi.getOid() != null) {
				vc.set_Id(vi.getOid());
			}
			return vc;
		} else {
			// no inline calendar: look it up by code in the context cache
			VarExpiryCalendar vc  = contextContainer.getContext().getExpiryCalendarCache().get( job.get("code").getAsString());
			vc.setVersion(vi);
			if (vi.getOid()!=null) {
				vc.set_Id(vi.getOid());
			}			
			return vc;			
		}		
	}

	@Override
	public JsonElement serialize(VarExpiryCalendar src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject job = new JsonObject();
		
		job.add("_id", new JsonPrimitive(src.getId()));
		job.add("_type", new JsonPrimitive("VarExpiryCalendar"));
		// The calendar's code is set to the wrapper id first, so the nested JSON carries the same
		// code as "_id".
		src.getCalendar().setCode(src.getId());
		
		job.add("calendar", context.serialize(src.getCalendar()));
		
		return job;
	}

}
