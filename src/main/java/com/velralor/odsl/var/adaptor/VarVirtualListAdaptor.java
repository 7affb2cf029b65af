/*
 * Writes a virtual list as a bare JSON array, serialising each element through the Gson context
 * with no wrapper object or type tag; the class implements serialisation only.
 */
package com.velralor.odsl.var.adaptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarVirtualList;

import java.lang.reflect.Type;

public class VarVirtualListAdaptor implements JsonSerializer<VarVirtualList>
{
    @Override
    public JsonElement serialize(VarVirtualList src, Type type, JsonSerializationContext context)
    {
        JsonArray ja = new JsonArray();
        for(Var e: src.getElements())
        {
            ja.add(context.serialize(e));
        }
        return ja;
    }
}
