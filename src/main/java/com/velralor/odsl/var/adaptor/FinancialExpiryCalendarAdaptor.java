/*
 * Converts financial expiry calendars to and from JSON. Three calendars (trading, cross and base)
 * are stored by code and, when read, looked up in the calendar cache of the context set through
 * setContextContainer, which must happen first. Any code missing from the cache stops
 * deserialization with a RuntimeException that names the code.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.expiry.FinancialExpiryCalendar;
import com.velralor.odsl.var.ContextContainer;
import com.velralor.odsl.var.VarCalendar;

import java.lang.reflect.Type;

public class FinancialExpiryCalendarAdaptor implements JsonSerializer<FinancialExpiryCalendar>,JsonDeserializer<FinancialExpiryCalendar>
{
	
	/**
	 * Needed by deserialize for every calendar, since all three codes are always looked up.
	 */
	private ContextContainer contextContainer;
	
	public FinancialExpiryCalendarAdaptor setContextContainer(ContextContainer contextContainer)
	{
		this.contextContainer = contextContainer;
		return this;
	}
	
	@Override
	public JsonElement serialize(FinancialExpiryCalendar src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject job = new JsonObject();
		
		job.addProperty("_type", "FinancialExpiryCalendar");
		
		job.addProperty("_id", src.getCode());
		job.addProperty("name", src.getName());
		// Only codes are written, so reading this back needs the same codes to be present in the
		// calendar cache.
		job.addProperty("tradingCalendarCode", src.getTradingCalendarCode());
		job.addProperty("crossCode", src.getCrossCode());
		job.addProperty("baseCode", src.getBaseCode());
		job.addProperty("offset", src.getOffset());
		
		return job;
	}

	@Override
	public FinancialExpiryCalendar deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
	{
		JsonObject job = json.getAsJsonObject();
		
		String code = job.get("_id").getAsString();
		String name = "";
		
		if( job.has("name") )
		{
			name = job.get("name").getAsString();
		}
		
		// "_id", "offset" and the three code keys are read without a presence check; only "name"
		// is optional and defaults to "".
		int offset = job.get("offset").getAsInt();
		
		
		String tccode = job.get("tradingCalendarCode").getAsString();
		// Each lookup is checked on its own, so the exception names the first code that is
		// missing, in the order trading, cross, base.
		VarCalendar tcal = contextContainer.getContext().getCalendarCache().get(tccode);
		if( tcal==null )
		{
			throw new RuntimeException("A trading calendar with the code: "+tccode+" doesn't exist");
		}
		
		String ccode = job.get("crossCode").getAsString();
		VarCalendar ccal = contextContainer.getContext().getCalendarCache().get(ccode);
		if( ccal==null )
		{
			throw new RuntimeException("A trading calendar with the code: "+ccode+" doesn't exist");
		}
		
		String bcode = job.get("baseCode").getAsString();
		VarCalendar bcal = contextContainer.getContext().getCalendarCache().get(bcode);
		if( bcal==null )
		{
			throw new RuntimeException("A trading calendar with the code: "+bcode+" doesn't exist");
		}
		
		// The name goes through a setter because this constructor takes the code, the three
		// calendars and the offset, but no name.
		FinancialExpiryCalendar cal = new FinancialExpiryCalendar(code, tcal.getCalendar(), ccal.getCalendar(), bcal.getCalendar(), offset);
		cal.setName(name);
		
		return cal;
	}
}
