/*
 * Dynamic object that also wraps an arbitrary Java object, held in a transient field and set
 * through setPresent. When that object is set, the type name becomes its simple class name.
 * toString serializes the wrapped object with Gson, skipping fields annotated ODSLExclude, then
 * lays this object's own properties over the JSON fields. When no object is set, toString returns
 * empty text.
 */
package com.velralor.odsl.var.basic;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velralor.odsl.annotations.ODSLExclude;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarObjectWrapper extends VarDynamicObject {

    protected transient Object _present;

    public VarObjectWrapper setPresent(Object present) {
        this._present = present;
        return this;
    }

    public Object getPresent() {
        return _present;
    }

    public String getTypeName() {
        if (_present!=null) {
            return this._present.getClass().getSimpleName();
        } else {
            return super.getTypeName();
        }
    }

    public String toString() {
        if (_present == null) {
            return "";
        }
        final Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return ((f.getAnnotation(ODSLExclude.class)) != null);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        JsonElement ele = gson.toJsonTree(_present);
        // A property with the same name as a field replaces it. Numeric scalars are written as
        // doubles, so a value of "3" appears as 3.0, while other scalars become booleans or
        // strings and non-scalar variables become Gson trees.
        if (ele.isJsonObject()) {
            JsonObject job = gson.toJsonTree(_present).getAsJsonObject();
            for (String key : properties.keys()) {
                Var v = properties.get(key);
                if (v.getType() == VarType.Scalar) {

                    if (v.SCALAR().isNumeric()) {
                        job.addProperty(key, v.SCALAR().getDoubleValue());
                    } else if (v.SCALAR().isBoolean()) {
                        job.addProperty(key, v.SCALAR().isTrue());
                    } else {
                        job.addProperty(key, v.SCALAR().getValue());
                    }
                } else {
                    job.add(key, gson.toJsonTree(v));
                }
            }
            return gson.toJson(job);
        } else if (ele.isJsonArray()) {
            // An array is printed compactly through JsonElement.toString, with no property overlay
            // and no pretty printing; any other JSON shape prints as empty text.
            return ele.toString();
        } else {
            return "";
        }
    }
}
