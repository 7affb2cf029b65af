/*
 * Converts a smart curve variable to and from a Gson JSON tree, mapping each setting to a named
 * key. Deserialisation builds an empty VarSmartCurve and copies over only the keys that are
 * present. It hands version, base curve, cache options, precision and properties to the Gson
 * context. Serialisation writes every field and tags the object with "_type". It then rewrites any
 * scalar property whose text contains a colon as a reference to the data service.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.conversion.Precision;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.curve.SmartCurveCacheOptions;
import com.velralor.odsl.var.curve.VarSmartCurve;

import java.lang.reflect.Type;

public class VarSmartCurveAdaptor
        implements JsonSerializer<VarSmartCurve>, JsonDeserializer<VarSmartCurve>
{
    @Override
    public VarSmartCurve deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
    {
        // The cast assumes the element is a JSON object; any other JSON shape fails here with a
        // ClassCastException.
        JsonObject job = (JsonObject) json;
        VarSmartCurve vc = new VarSmartCurve();
        // generic
        vc.setVersion((VersionInfo) context.deserialize(json, VersionInfo.class));
        // "_id" is the one key read without a has() check: if it is absent, get returns null and
        // this line throws.
        vc.set_Id(job.get("_id").getAsString());

        if(job.has("currency"))
        {
            vc.setCurrency(job.get("currency").getAsString());
        }
        if(job.has("units"))
        {
            vc.setUnits(job.get("units").getAsString());
        }
        if(job.has("name"))
        {
            vc.setName(job.get("name").getAsString());
        }
        if(job.has("description"))
        {
            vc.setDescription(job.get("description").getAsString());
        }
        if(job.has("category"))
        {
            vc.setCategory(job.get("category").getAsString());
        }
        if(job.has("commodity"))
        {
            vc.setCommodity(job.get("commodity").getAsString());
        }
        if(job.has("market"))
        {
            vc.setMarket(job.get("market").getAsString());
        }
        if(job.has("product"))
        {
            vc.setProduct(job.get("product").getAsString());
        }
        if(job.has("priority"))
        {
            vc.setPriority(job.get("priority").getAsInt());
        }
        if(job.has("baseCurve"))
        {
            // Whatever was stored under "baseCurve" is read back as a VarReference, not as the
            // variable type it was written from.
            vc.setBaseCurve((Var) context.deserialize(job.get("baseCurve"), VarReference.class));
        }
        if(job.has("expression"))
        {
            vc.setExpression(job.get("expression").getAsString());
        }
        if(job.has("script"))
        {
            vc.setScript(job.get("script").getAsString());
        }
        if(job.has("cacheOptions"))
        {
            vc.setCacheOptions((SmartCurveCacheOptions) context.deserialize(job.get("cacheOptions"), SmartCurveCacheOptions.class));
        }
        if(job.has("_objtype"))
        {
            vc.setObjtype(job.get("_objtype").getAsString());
        }
        if(job.has("_objid"))
        {
            vc.setObjid(job.get("_objid").getAsString());
        }
        if(job.has("_dataid"))
        {
            vc.setDataid(job.get("_dataid").getAsString());
        }
        if(job.has("precision"))
        {
            vc.setPrecision((Precision) context.deserialize(job.get("precision"), Precision.class));
        }

        // Unlike the keys above, "properties" is read with no has() check, so an absent key hands
        // null to the context.
        vc.setProperties((DynamicProperties) context.deserialize(job.get("properties"), DynamicProperties.class));

        return vc;
    }

    @Override
    public JsonElement serialize(VarSmartCurve src, Type type, JsonSerializationContext context)
    {
        JsonObject job = new JsonObject();

        // The type tag is written for readers of the JSON; deserialize here does not consult it.
        job.addProperty("_type", "VarSmartCurve");

        job.addProperty("_id", src.getId());
        job.add("baseCurve", context.serialize(src.getBaseCurve()));
        job.addProperty("expression", src.getExpression());
        job.addProperty("script", src.getScript());

        job.addProperty("currency", src.getCurrency());
        job.addProperty("units", src.getUnits());
        job.addProperty("name", src.getName());
        job.addProperty("description", src.getDescription());
        job.addProperty("category", src.getCategory());
        job.addProperty("commodity", src.getCommodity());
        job.addProperty("market", src.getMarket());
        job.addProperty("product", src.getProduct());
        job.addProperty("priority", src.getPriority());
        job.add("precision", context.serialize(src.getPrecision()));
        // Properties are first serialised in full; the loop below then overwrites single entries
        // inside that same JSON object.
        job.add("properties", context.serialize(src.getProperties()));
        // now check for vars which are not var reference and substite with a var reference
        for (String key: src.getProperties().keys())
        {
            Var var = src.getProperties().get(key);
            if(var instanceof VarScalar)
            {
                // Example: "abc:123" splits into two parts and becomes a reference, while "abc"
                // gives one part and stays a scalar. "abc:" also stays a scalar, because split
                // drops the trailing empty part.
                String[] parts = var.SCALAR().getValue().split(":");
                if(parts.length > 1)
                {
                    var = new VarReference().setService("data").setOid(var.SCALAR().getValue());
                    // Adding under a key that already exists replaces the scalar written for it
                    // above, so the output keeps one entry per key.
                    job.get("properties").getAsJsonObject().add(key, context.serialize(var));
                }
            }
        }
        job.add("cacheOptions", context.serialize(src.getCacheOptions()));
        return job;
    }
}
