/*
 * Converts a VarList to and from JSON. Serialization always writes a plain JSON array of the
 * serialized elements. Deserialization accepts either that array form or an object form that
 * carries an "_id" and an "elements" array.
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
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.basic.VarList;

import java.lang.reflect.Type;

public class VarListAdaptor implements JsonDeserializer<VarList>, JsonSerializer<VarList> {

    @Override
    public VarList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // In array form each element is deserialized through the context as a general Var, so the
        // element adaptors pick the concrete type.
        if (json.isJsonArray()) {
            VarList vl = new VarList();
            for (JsonElement ae : json.getAsJsonArray()) {
                vl.add(context.deserialize(ae, Var.class) );
            }
            return vl;
        } else {
            VariableParser parser = new VariableParser();
            // The object form needs "_id" and "elements"; getAsString fails if "_id" is absent.
            JsonObject job = (JsonObject) json;
            VarList vl = new VarList();

            vl.set_Id(job.get("_id").getAsString());

            JsonArray elements = job.getAsJsonArray("elements");
            // In object form each element is turned back into JSON text and parsed by
            // VariableParser, not by the Gson context.
            elements.forEach( e -> vl.add(parser.toVar(e.toString())));

            return vl;
        }
    }

    @Override
    public JsonElement serialize(VarList src, Type typeOfSrc, JsonSerializationContext context) {
        // The list's _id is not written, so serializing and then deserializing gives the array
        // form with no id.
        JsonArray ja = new JsonArray();
        for (Var e : src.getElements()) {
            ja.add( context.serialize(e));
        }
        return ja;
    }
}
