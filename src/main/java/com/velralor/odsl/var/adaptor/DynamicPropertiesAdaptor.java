/*
 * Converts a bag of named dynamic properties to and from a flat JSON object. Primitive values
 * become scalars; arrays and objects are re-read through VariableParser; nulls are dropped. On
 * write, scalars become JSON numbers, booleans or strings, lists become arrays, and other
 * variables are handed to the Gson context.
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
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarScalar;

import java.lang.reflect.Type;

public class DynamicPropertiesAdaptor implements JsonSerializer<DynamicProperties>,JsonDeserializer<DynamicProperties>
{
	
	@Override
	public DynamicProperties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException
	{
		VariableParser parser = new VariableParser();
		
		DynamicProperties dp = new DynamicProperties();
		
		JsonObject job = (JsonObject)json;
		
		job.keySet().forEach(key->{
			JsonElement ele = job.get(key);
			
			if( ele.isJsonPrimitive() )
			{
				// Every primitive is kept as its text, so a number 3.5 or a boolean true arrives
				// as the scalars "3.5" and "true".
				dp.add(key, new VarScalar(key, ele.getAsString()));
			}
			else 
			{
				// A null value adds no entry, so the key is absent after reading.
				if( ele.isJsonNull() )
				{
					// Ignore the value
				}
				else if( ele.isJsonArray() )
				{
					// The element is turned back into JSON text and parsed, so nested structure is
					// rebuilt as ODSL variables.
					dp.add(key, parser.toVar(ele.toString()));
				}
				else if( ele.isJsonObject() )
				{
					dp.add(key, parser.toVar(ele.toString()));
				}
			}
		});
		
		return dp;
	}

	@Override
	public JsonElement serialize(DynamicProperties src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject result = new JsonObject();
		
		src.getAttributes().keySet().forEach(key->{
			Var v = src.getAttributes().get(key);
			
			// Null entries are skipped, so they disappear on a round trip.
			if( v!=null)
			{	
				if( v.getType() == VarType.Scalar )
				{
					if( v.SCALAR().isNumeric() )
					{
						// JSON has no NaN number, so NaN is written as the string "NaN" instead.
						if( Double.isNaN(v.SCALAR().getDoubleValue()))
						{
							result.addProperty(key, ""+v.SCALAR().getDoubleValue());
						}
						else
						{
							result.addProperty(key, v.SCALAR().getDoubleValue());
						}
					}
					else if(v.SCALAR().isBoolean())
					{
						result.addProperty(key, v.SCALAR().isTrue());
					}
					else
					{
						result.addProperty(key, v.SCALAR().getValue());
					}
				}
				else if( v instanceof VarList)
				{
					JsonArray ja = new JsonArray();
					VarList vl = (VarList)v;
					// The array is attached before it is filled; elements are added to the same
					// object afterwards.
					result.add(key, ja);
					for(Var e:vl.getElements())
					{
						ja.add(context.serialize(e));
					}
				}
				else
				{
					result.add(key,context.serialize(v));
				}
			}
		});
		
		return result;
	}
	
	

}
