/*
 * Converts declared types to and from JSON through Gson. Underscore-prefixed keys hold type
 * metadata, and every other key holds one attribute whose "_ptype" field picks the attribute
 * class. Scripts, expressions and method bodies go through ScriptEncoding: encoded on write and
 * decoded on read. A nested "_superType" is read recursively and wraps the type in a
 * DeclaredTypeHierarchy.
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
import com.velralor.odsl.encoding.ScriptEncoding;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.type.DeclaredAttribute;
import com.velralor.odsl.var.type.DeclaredConstraint;
import com.velralor.odsl.var.type.DeclaredEditor;
import com.velralor.odsl.var.type.DeclaredExpression;
import com.velralor.odsl.var.type.DeclaredMethod;
import com.velralor.odsl.var.type.DeclaredProperty;
import com.velralor.odsl.var.type.DeclaredSmartData;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.DeclaredTypeHierarchy;

import java.lang.reflect.Type;
import java.util.Map;

public class DeclaredTypeAdaptor implements JsonSerializer<DeclaredType>,JsonDeserializer<DeclaredType>
{

	@Override
	public DeclaredType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException
	{
		JsonObject job = (JsonObject)json;
		
		DeclaredType type = new DeclaredType();
		
		// VersionInfo is read from the whole top-level object, so version fields sit beside the
		// type keys.
		type.setVersion(context.deserialize(json, VersionInfo.class));
		
		// A stored oid, when present, becomes the type's id; the "_id" key itself is skipped in
		// the loop below.
		if( type.getVersion().getOid()!=null ){ type.set_Id(type.getVersion().getOid());}

		for(String key:job.keySet())
		{
			switch(key){
			case "_id":break;
			case "_type":break;
			case "_name":type.setName(job.get("_name").getAsString());break;
			case "_extends":type.setExtends(job.get("_extends").getAsString());break;
			case "_script":{
				String script = job.get("_script").getAsString();
				type.setScript(new ScriptEncoding().decodeScript(script));
			}break;
			case "_description":type.setDescription(job.get("_description").getAsString());break;
			case "_versioned":type.setVersioned(job.get("_versioned").getAsBoolean());break;
			case "_system":type.setSystem(job.get("_system").getAsBoolean());break;
			case "_event":type.setEvent(job.get("_event").getAsBoolean());break;
			case "_overrides":type.set_overrides(job.get(key));break;
			case "_source":break;
			case "_superType":
			{
				DeclaredType superType = context.deserialize(job.get("_superType"), DeclaredType.class);
				// This replaces the local type with a wrapper, so keys visited after "_superType"
				// are set on the wrapper, while keys visited earlier stay on the inner type it
				// wraps.
				type = (new DeclaredTypeHierarchy(type)).setSuperType(superType instanceof DeclaredTypeHierarchy ? (DeclaredTypeHierarchy)superType : new DeclaredTypeHierarchy(superType));
			}
				break;
			case "_editor":type.setEditor((DeclaredEditor)context.deserialize(job.get("_editor"), DeclaredEditor.class));
				break;
			default:
				// Keys not starting with "_" are attributes, named after their key, and
				// "_"-prefixed keys without a case are ignored.
				if( !key.startsWith("_") )
				{
					JsonObject obj = job.getAsJsonObject(key);
					DeclaredAttribute att = getProperty(obj, context);
					att.setName(key);
					type.addProperty(att);
					
					// Constraints and expressions always mark the type as having constraints; a
					// property does so only if it is not-null or has a default value.
					if( att instanceof DeclaredConstraint )
					{
						type.setConstraints(true);
					}
					else if( att instanceof DeclaredExpression )
					{
						type.setConstraints(true);
					}
					else if( att instanceof DeclaredProperty )
					{
						DeclaredProperty dp = (DeclaredProperty)att;
						
						if( dp.isNotnull() || dp.getDefaultValue()!=null )
						{
							type.setConstraints(true);
						}
					}
				}
			}
		}
		
		return type;
	}
	
	/**
	 * Builds one attribute from its "_ptype" tag and returns null for any tag outside the five
	 * cases.
	 */
	private DeclaredAttribute getProperty(JsonObject obj,JsonDeserializationContext context)
	{
		String t = obj.get("_ptype").getAsString();
		
		switch(t)
		{
		case "Property":
		{
			DeclaredProperty p = context.deserialize(obj, DeclaredProperty.class);
			// Child properties recurse through this method, so children may themselves be of any
			// attribute kind.
			JsonObject c = obj.getAsJsonObject("children");
			if( c!=null )
			{
				for(String key:c.keySet())
				{
					JsonObject job = c.getAsJsonObject(key);
					p.addChild(getProperty(job,context));
				}
			}
			return p;
		}
		case "Expression":
		{
			DeclaredExpression de = context.deserialize(obj, DeclaredExpression.class);
			// Expressions and methods are stored encoded, so their text is decoded right after
			// Gson reads it.
			de.setExpression(new ScriptEncoding().decodeScript(de.getExpression()));
			return de;
		}
		case "Method":
		{
			DeclaredMethod dm = context.deserialize(obj, DeclaredMethod.class);
			dm.setMethod(new ScriptEncoding().decodeScript(dm.getMethod()));
			return dm;
		}
		case "Constraint":
		{
			DeclaredConstraint dc = context.deserialize(obj, DeclaredConstraint.class);
			return dc;
		}
		case "SmartData":
		{
			DeclaredSmartData ds = context.deserialize(obj, DeclaredSmartData.class);
			return ds;
		}
		}		
		
		return null;
	}

	@Override
	public JsonElement serialize(DeclaredType src, Type typeOfSrc, JsonSerializationContext context)
	{
		JsonObject job = new JsonObject();
		
		// The "_type" tag is always "Type", even for a hierarchy, whose super type goes under
		// "_superType".
		job.addProperty("_type", "Type");
		job.addProperty("_id", src.getId());
		job.addProperty("_name", src.getName());
		job.addProperty("_description", src.getDescription());
		job.addProperty("_versioned", src.isVersioned());
		job.addProperty("_system", src.isSystem());
		job.addProperty("_event", src.isEvent());
		
		if( src.get_overrides()!=null )
		{
			job.add("_overrides", src.get_overrides());
		}
		
		if( src.getScript()!=null )
		{
			String script = new ScriptEncoding().encodeScript(src.getScript());
			job.addProperty("_script", script);
		}
		
		if( src.getExtends()!=null )
		{
			job.addProperty("_extends", src.getExtends());
		}
		
		if( src.getEditor()!=null )
		{
			job.add("_editor", context.serialize(src.getEditor()));
		}
		
		
		// Attributes are written at top level under their map keys, beside the metadata keys; this
		// is the layout deserialize expects.
		addProperties(job, src.getProperties(), context);
		
		if( src instanceof DeclaredTypeHierarchy )
		{
			if( ((DeclaredTypeHierarchy)src).getSuperType()!=null )
			{
				job.add("_superType", context.serialize(((DeclaredTypeHierarchy)src).getSuperType()));
			}
		}
		
		return job;
	}
	
	/**
	 * Each attribute is tagged with the "_ptype" value that getProperty switches on; an attribute
	 * matching none of the five classes is not written.
	 */
	private void addProperties(JsonObject job,Map<String,DeclaredAttribute> properties,JsonSerializationContext context)
	{
		for(String key:properties.keySet())
		{
			DeclaredAttribute att = properties.get(key);
			
			if( att instanceof DeclaredProperty )
			{
				JsonObject ele = (JsonObject)context.serialize(att);
				DeclaredProperty p = (DeclaredProperty)att;
				
				ele.add("_ptype",new JsonPrimitive("Property"));
				
				job.add(key, ele);
				
				continue;
			}
			
			if( att instanceof DeclaredExpression )
			{
				// The encoding is applied to a clone, so the live type keeps its plain text after
				// serializing.
				DeclaredExpression temp = ((DeclaredExpression)att)._clone();
				String expression = temp.getExpression();
				if( expression!=null )
				{
					expression = new ScriptEncoding().encodeScript(expression);
					temp.setExpression(expression);
				}
				
				JsonObject ele = (JsonObject)context.serialize(temp);
				ele.add("_ptype",new JsonPrimitive("Expression"));
				
				job.add(key, ele);
				
				continue;
			}
			
			if( att instanceof DeclaredMethod )
			{
				DeclaredMethod temp = ((DeclaredMethod)att)._clone();
				String method = temp.getMethod();
				if( method!=null )
				{
					method = new ScriptEncoding().encodeScript(method);
					temp.setMethod(method);
				}
				
				JsonObject ele = (JsonObject)context.serialize(temp);
				ele.add("_ptype",new JsonPrimitive("Method"));
				
				job.add(key, ele);
				
				continue;
			}
			
			if( att instanceof DeclaredConstraint )
			{
				JsonObject ele = (JsonObject)context.serialize(att);
				DeclaredConstraint p = (DeclaredConstraint)att;
				
				ele.add("_ptype",new JsonPrimitive("Constraint"));
				
				job.add(key, ele);
				
				continue;
			}
			
			if( att instanceof DeclaredSmartData )
			{
				JsonObject ele = (JsonObject)context.serialize(att);
				ele.add("_ptype",new JsonPrimitive("SmartData"));
				job.add(key, ele);
			}
		}
	}

}
