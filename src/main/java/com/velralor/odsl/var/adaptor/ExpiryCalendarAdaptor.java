/*
 * Converts expiry calendars to and from JSON, storing the trading calendar by its code and
 * resolving that code through the calendar cache of the current context when reading. Expiry rules
 * are delegated to the Gson context.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.HolidayCalendar;
import com.velralor.calendar.expiry.ExpiryCalendar;
import com.velralor.calendar.expiry.ExpiryRuleMap;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.VarCalendar;

import java.lang.reflect.Type;

public class ExpiryCalendarAdaptor implements JsonDeserializer<ExpiryCalendar>,JsonSerializer<ExpiryCalendar>
{
	
	/**
	 * Must be set before deserializing a calendar that has a "tradingCalendarCode" key, because
	 * that is the only path that reads it.
	 */
	private ContextContainer contextContainer;
	
	public ExpiryCalendarAdaptor setContextContainer(ContextContainer contextContainer)
	{
		this.contextContainer = contextContainer;
		return this;
	}
	
	@Override
	public ExpiryCalendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException
	{
		JsonObject job = json.getAsJsonObject();
		String code = job.get("_id").getAsString();
		String name = "";
		
		if( job.has("name") )
		{
			name = job.get("name").getAsString();
		}
		
		// Starts with an empty HolidayCalendar; a missing or unknown trading calendar code leaves
		// it in place.
		ExpiryCalendar cal = new ExpiryCalendar(code, name, new HolidayCalendar());
		
		if( job.has("tradingCalendarCode") )
		{
			String tccode = job.get("tradingCalendarCode").getAsString();
			VarCalendar tcal = contextContainer.getContext().getCalendarCache().get(tccode);

			if( tcal!=null )
			{
				cal = new ExpiryCalendar(code, name, tcal.getCalendar());
			}
		}
		
		// The rules are set on whichever calendar instance was finally chosen above.
		ExpiryRuleMap rules = context.deserialize(job.get("rules"), ExpiryRuleMap.class);
		cal.setRules(rules);
		
		return cal;
	}

	@Override
	public JsonElement serialize(ExpiryCalendar src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject job = new JsonObject();
		
		job.addProperty("_type", "ExpiryCalendar");
		
		job.addProperty("_id", src.getCode());
		// The name defaults to an empty string on read when this key is absent.
		job.addProperty("name", src.getName());
		
		job.addProperty("tradingCalendarCode", src.getTradingCalendarCode());

		job.add("rules", context.serialize(src.getRules()));
		
		return job;
	}

}
