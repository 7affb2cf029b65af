/*
 * Converts a VarSimpleObject to and from a JSON object whose keys are its properties.
 * Deserialization walks every key: _id sets the id, primitives become scalars, JSON null becomes
 * VarNull, and arrays become VarLists. Any other value is read as a Var through the context and
 * stored according to its type. Serialization writes _id and _type for objects that are not plain.
 * It then writes each non-null property as a JSON number, boolean, string, array or
 * context-serialized value.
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
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.basic.VarSimpleObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class VarSimpleObjectAdaptor implements JsonDeserializer<VarSimpleObject>, JsonSerializer<VarSimpleObject> {

	@Override
	public VarSimpleObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		VarSimpleObject vdo =  new VarSimpleObject();
		JsonObject job = (JsonObject) json;
		job.keySet().forEach(key ->{
			if (key.equals("_id")) {
				vdo.set_Id(job.get(key).getAsString());
			}
			else {
				JsonElement ele = job.get(key);	
				if (ele instanceof JsonPrimitive) {
					JsonPrimitive jp = ele.getAsJsonPrimitive();
					// Strings other than NaN go through the (String, true) constructor; numbers,
					// booleans and NaN text go through the constructor that takes the key as its
					// first argument.
					if (jp.isString() && !jp.getAsString().equalsIgnoreCase("NaN"))
						vdo.set(key, new VarScalar(jp.getAsString(), true));
					else
						vdo.set(key,  new VarScalar(key, ele.getAsString()));
				} 
				else if (ele instanceof JsonNull) {
					// Only an explicit JSON null maps to VarNull; a key that is absent produces no
					// property.
					vdo.set(key,  new VarNull());
				} 
				else if (ele.isJsonArray()) {
					VarList vl = new VarList();
					for (JsonElement ae : ele.getAsJsonArray()) {
						// Each array element is read as Var through the context, so nested objects
						// and arrays use whatever Var conversion the Gson instance has registered.
						vl.add((Var) context.deserialize(ae, Var.class));
					}
					vdo.set(key,  vl);
				}
				else {
					Var v = context.deserialize(ele, Var.class);
					if (v.getType()==VarType.Object) {
						vdo.DYNAMIC().getProperties().add(key, v);
					} else {
						vdo.set(key,  v);	
					}
					
				}
			}
		} );

		
		return vdo;
	}

	@Override
	public JsonElement serialize(VarSimpleObject src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject  result = new JsonObject();
		// A plain object writes _id only when it has one and never writes _type; a non-plain
		// object always writes both, with _id as JSON null if unset.
		if (!src.isPlain()) {
			result.addProperty("_id", src.getId());
			result.addProperty("_type", "VarSimpleObject");
		} else if (src.getId()!=null) {
			result.addProperty("_id", src.getId());
		}

		
		DynamicProperties props = src.getProperties();
		props.getAttributes().keySet().forEach(key -> {
			Var v = props.getAttributes().get(key);
			// Entries whose value is null in the attribute map are left out of the output instead
			// of being written as JSON null.
			if (v!=null) {
				if (v.getType() == VarType.Scalar) {
					
					// Every numeric scalar, integer or double, is written from getPreciseNumber as
					// a BigDecimal primitive.
					if (v.SCALAR().isNumeric()) {
						BigDecimal bd=   v.SCALAR().getPreciseNumber();
						result.add(key,  new JsonPrimitive(bd));
					}
					else if (v.SCALAR().isBoolean()) {
						result.addProperty(key, v.SCALAR().isTrue());
					} else {
						result.addProperty(key, v.SCALAR().getValue());
					}
				} else if (v instanceof VarList) {
					JsonArray ja = new JsonArray();
					VarList vl = (VarList) v;
					// The array is attached before it is filled, which works because JsonArray is
					// mutable and the later adds still appear under key.
					result.add(key, ja);
					for(Var e: vl.getElements()) {
						ja.add(context.serialize(e));
					}
				} else {
					result.add(key,  context.serialize(v));
				}
			}
		});
		
		return result;
	
	}

}
