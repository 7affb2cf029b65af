/*
 * Renders a Gson array as compact JSON-like text, recursing into nested arrays.
 */
package com.velralor.odsl.var.basic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class JsonHelper {

    /**
     * Objects use Gson's toString, string primitives are written as their raw value between
     * quotes, and other primitives use their JSON form. For example ["a",2,[true]] becomes
     * ["a",2,[true]], and an empty array gives [].
     */
    public static String JsonArrayToString(JsonArray array) {
        StringBuilder sb=new StringBuilder("[");
        for(JsonElement e:array) {
            if (e.isJsonObject())
                sb.append(e.getAsJsonObject().toString());
            else if (e.isJsonArray())
                sb.append(JsonArrayToString(e.getAsJsonArray()));
            else if (e.isJsonPrimitive()) {
                JsonPrimitive jp=e.getAsJsonPrimitive();
                if (jp.isString())
                    sb.append("\"").append(jp.getAsString()).append("\"");
                else
                    sb.append(jp.toString());
            }
            sb.append(",");
        }
        // Drop the trailing comma, but never the opening bracket
        if (sb.length()>1)
            sb.deleteCharAt(sb.length()-1);
        sb.append("]");
        return sb.toString();
    }


}
