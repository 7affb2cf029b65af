/*
 * Converts VarDynamicObject values to and from Gson JSON objects. On read, "_id" and "_access"
 * fill the id and access fields; primitives and nulls become scalars or VarNull, arrays become
 * VarList, and nested objects go back through the Gson context as Var. On write, "_id" is emitted
 * only when isSerializeId is true, and each non-null attribute is written by its scalar kind. A
 * numeric "NaN" therefore leaves as the string "NaN" and returns through the NaN branch on read.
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
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarScalar;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class VarDynamicObjectAdaptor implements JsonSerializer<VarDynamicObject>, JsonDeserializer<VarDynamicObject> {

	@Override
	public VarDynamicObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		VarDynamicObject vdo = new VarDynamicObject();
		JsonObject job = (JsonObject) json;
		
		job.keySet().forEach(key->{
			if (key.equals("_id")) {
				if (job.get(key).isJsonObject()) {
					// extended JSON object id form: {"$oid": "..."}
					if (job.get(key).getAsJsonObject().has("$oid")) {
						// For {"$oid": "abc"} only the inner string "abc" becomes the id; any
						// other object under "_id" is passed whole to setId.
						vdo.set_Id(job.get(key).getAsJsonObject().get("$oid").getAsString());
					} else {
						vdo.setId(job.get(key));
					}
				} else {
					// A JSON null "_id" leaves the id unset, and a number or boolean is stored as
					// its string form.
					if (!job.get(key).isJsonNull())
						vdo.set_Id(job.get(key).getAsString());
				}
			} else if (key.equals("_access")) {
				vdo.setAccess(job.get(key).getAsString());
			} else {
				JsonElement ele = job.get(key);
				if (ele instanceof JsonPrimitive) {
					JsonPrimitive jp = ele.getAsJsonPrimitive();
					// Strings other than "NaN" (in any case) use the value-and-flag constructor,
					// "NaN" is caught by the next branch, and booleans reach the last branch as
					// the text "true" or "false".
					if (jp.isString() && !jp.getAsString().equalsIgnoreCase("NaN")) {
						vdo.set(key, new VarScalar(jp.getAsString(), true));
					} else if (jp.getAsString().equalsIgnoreCase("NaN")){
						vdo.set(key, new VarScalar(key, ele.getAsString()));
					} else if (jp.isNumber()){
						// Every JSON number is read as a double, so 7 becomes 7.0.
						vdo.set(key, new VarScalar(key, jp.getAsDouble()));
					} else {
						vdo.set(key, new VarScalar(key, ele.getAsString()));
					}
				} else if (ele instanceof JsonNull) {
					vdo.set(key, new VarNull());
				} else if (ele.isJsonArray()) {
					VarList vl = new VarList();
					for (JsonElement ae : ele.getAsJsonArray()) {
						// JSON nulls inside the array become VarNull directly instead of going
						// through the context.
						vl.add(ae.isJsonNull() ? new VarNull() : context.deserialize(ae,Var.class));
					}
					vdo.set(key,vl);
				} else { 
					Var v = context.deserialize(ele, Var.class);
					// Values that come back as VarType.Object are added to the dynamic properties
					// with add, and every other kind goes through set.
					if (v.getType() == VarType.Object) {
						vdo.DYNAMIC().getProperties().add(key, v);	
					} else {
						vdo.set(key, v);
					}					
				}
			}
		});

		return vdo;
	}

	@Override
	public JsonElement serialize(VarDynamicObject src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject result = new JsonObject();
		if (src.isSerializeId()) {
			result.addProperty("_id", src.getId());
		}
		if (src.getAccess() != null) {
			result.addProperty("_access", src.getAccess());
		}
		DynamicProperties props = src.getProperties();		
		props.getAttributes().keySet().forEach(key -> {
			Var v = props.getAttributes().get(key);
			// Null attributes are skipped, so their keys are absent from the output.
			if (v != null) {
				if (v.getType() == VarType.Scalar) {
					if (v.SCALAR().isNumeric()) {
						// BigDecimal cannot hold NaN, so that value is written as a JSON string;
						// other numbers keep full precision through getPreciseNumber.
						if (v.SCALAR().getValue()!=null && v.SCALAR().getValue().equals("NaN")) {
							result.add(key, new JsonPrimitive(v.SCALAR().getValue()));
						} else {
							BigDecimal bd = v.SCALAR().getPreciseNumber();
							result.add(key, new JsonPrimitive(bd));							
						}
					} else if (v.SCALAR().isBoolean()) {
						result.addProperty(key, v.SCALAR().isTrue());
					} else {
						result.addProperty(key, v.SCALAR().getValue());
					}
				} else if (v instanceof VarList) {
					JsonArray ja = new JsonArray();
					VarList vl = (VarList) v;
					// The array is attached before it is filled, which works because the result
					// holds the same JsonArray instance.
					result.add(key, ja);
					for (Var e : vl.getElements()) {
						ja.add(context.serialize(e));
					}
				} else {
					result.add(key, context.serialize(v));
				}
				
			}
		});
		return result;
	}

}
