/*
 * Gson serializer and deserializer for VarTask. serialize writes a "_type" marker, the id and the
 * fixed task fields, then one top-level key per dynamic property, and finally "_links".
 * deserialize reads "created" first to build the task, takes the version info from the whole
 * object, then dispatches each key by name; any key it does not recognise becomes a dynamic
 * property. Dynamic properties and fixed fields therefore share one key space in the JSON object.
 */
package com.velralor.odsl.var.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VersionInfo;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.link.VarLinks;

import java.lang.reflect.Type;

public class VarTaskAdaptor implements JsonDeserializer<VarTask>, JsonSerializer<VarTask> {
    @Override
    public JsonElement serialize(VarTask src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject job = new JsonObject();
        job.addProperty("_type", "VarTask");
        job.addProperty("_id", src.getId());
        job.add("created", context.serialize(src.getCreated()));
        job.addProperty("user", src.getUser());
        job.addProperty("category", src.getCategory());
        job.addProperty("description", src.getDescription());
        job.addProperty("assignedBy", src.getAssignedBy());
        job.addProperty("complete", src.isComplete());
        job.addProperty("notify", src.isNotify());
        job.add("completed", context.serialize(src.getCompleted()));

        DynamicProperties props = src.getProperties();
        // Null property values are skipped. An integer scalar becomes a JSON number such as 42,
        // other numerics become doubles such as 4.5, booleans become true or false, and anything
        // else is written as its string value.
        props.getAttributes().keySet().forEach(key ->{
            Var v = props.getAttributes().get(key);
            if(v != null) {
                if (v.getType() == VarType.Scalar) {
                    if (v.SCALAR().isNumeric()) {
                        if (v.SCALAR().isInteger()) {
                            job.addProperty(key, v.SCALAR().getIntValue());
                        } else {
                            job.addProperty(key, v.SCALAR().getDoubleValue());
                        }
                    } else{
                        if (v.SCALAR().isBoolean()){
                            job.addProperty(key, v.SCALAR().isTrue());
                        }else {
                            job.addProperty(key, v.SCALAR().getValue());
                        }
                    }
                } else if (v instanceof VarList) {
                    JsonArray ja = new JsonArray();
                    VarList vl = (VarList) v;
                    job.add(key, ja);
                    for (Var e : vl.getElements()) {
                        ja.add(context.serialize(e));
                    }
                } else {
                    job.add(key,context.serialize(v));
                }
            }
        });

        job.add("_links", context.serialize(src.getLinks()));
        return job;
    }

    @Override
    public VarTask deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject job = (JsonObject) json;
        // created is read before the task is constructed because the field is final and can only
        // be set through the constructor.
        UTCDate created = (UTCDate) context.deserialize(job.get("created"), UTCDate.class);
        VarTask vt = new VarTask(created);
        // The version info is built from the whole object, which is why the loop below skips the
        // version keys.
        vt.setVersion((VersionInfo) context.deserialize(json, VersionInfo.class));
        for(String key: job.keySet()){
            switch (key) {
                case "_type", "_oid", "_version", "_timestamp", "_user", "_invocationId", "_tag", "created" ->{}
                // Three id forms are accepted. {"$oid": "..."} is unwrapped to its string, other
                // objects go to setId, and plain values go to set_Id, where VarTask drops invalid
                // ids. A JSON null id is skipped.
                case "_id" ->{
                    if (job.get(key).isJsonObject()) {
                        if(job.get(key).getAsJsonObject().has("$oid")){
                            vt.set_Id(job.get(key).getAsJsonObject().get("$oid").getAsString());
                        }else{
                            vt.setId(job.get(key));
                        }
                    } else {
                        if(job.get(key).isJsonNull()){
                            continue;
                        }
                        vt.set_Id(job.get(key).getAsString());
                    }
                }
                case "_links" -> vt.setLinks((VarLinks) context.deserialize(job.get(key), VarLinks.class));
                case "user" -> vt.setUser(job.get(key).getAsString());
                case "category" -> vt.setCategory(job.get(key).getAsString());
                case "description" -> vt.setDescription(job.get(key).getAsString());
                case "assignedBy" -> vt.setAssignedBy(job.get(key).getAsString());
                case "complete" -> vt.setComplete(job.get(key).getAsBoolean());
                case "notify" -> vt.setNotify(job.get(key).getAsBoolean());
                case "completed" -> vt.setCompleted( (UTCDate)context.deserialize(job.get(key), UTCDate.class));
                // A primitive that parses as a reference becomes a VarReference; otherwise its
                // string form is stored, so 42 comes back as VarScalar(key, "42"). Objects and
                // arrays are deserialized as Var by the context. JSON null matches none of these
                // branches and is dropped.
                default ->{
                    JsonElement ele = job.get(key);
                    if(ele instanceof JsonPrimitive){
                        String val = ele.getAsString();
                        if(VarReference.isReference(val)){
                            vt.set(key, VarReference.parse(val));
                        } else{
                            vt.set(key, new VarScalar(key, ele.getAsString()));
                        }
                    }else if(ele instanceof JsonObject){
                        vt.set(key, (Var)context.deserialize(ele, Var.class));
                    }else if(ele instanceof JsonArray){
                        vt.set(key, (Var) context.deserialize(ele, Var.class));
                    }
                }
            }
        }
        return vt;
    }
}
