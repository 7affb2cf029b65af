/*
 * Converts VarScalar values to and from JSON. Deserialization turns an object tagged with _type
 * VarMissingValue into a VarMissingValue. A string other than NaN goes through the (String, true)
 * constructor, and anything else goes through the two-string constructor with an empty first
 * argument. Serialization chooses a JSON number, boolean, null or string from the scalar's kind,
 * checking double, then integer, then boolean.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.basic.VarScalar;

import java.lang.reflect.Type;

public class VarScalarAdaptor implements JsonSerializer<VarScalar>, JsonDeserializer<VarScalar> 
{

	@Override
	public VarScalar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				
		if (json.isJsonObject()) {
			if (json.getAsJsonObject().has("_type") && json.getAsJsonObject().get("_type").getAsString().equals("VarMissingValue")) {
				 return new VarMissingValue();
			}
		}
		else if (json.isJsonPrimitive()) {
			JsonPrimitive jp = json.getAsJsonPrimitive();
			// NaN in any letter case falls through to the same path as numbers and booleans
			// instead of the string path.
			if (jp.isString() && !jp.getAsString().equalsIgnoreCase("NaN"))
				return new VarScalar(jp.getAsString(), true);
		}
		return new VarScalar("", json.getAsString());
			
	}

	@Override
	public JsonElement serialize(VarScalar src, Type typeOfSrc, JsonSerializationContext context) {
		
		if (src.isDouble()) {
			double v = src.getDoubleValue();
			// JSON has no NaN number, so NaN is written as the string NaN, which deserialize sends
			// back down the non-string path.
			if (Double.isNaN(v)) 
				return new JsonPrimitive(v+"");
			// Non-NaN doubles are written from the BigDecimal returned by getPreciseNumber rather
			// than from the double v.
			return new JsonPrimitive(src.getPreciseNumber());
		} 
		else if (src.isInteger()) {
			return new JsonPrimitive(src.getNumber());
		} 
		else if (src.isBoolean()) {
			return new JsonPrimitive(src.isTrue());
		} 
		else if (src.getValue()==null) {
			return JsonNull.INSTANCE;
		} 
		else {
			return new JsonPrimitive(src.getValue());
		}
		
	}

 
}
