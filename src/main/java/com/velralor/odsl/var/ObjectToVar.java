/*
 * Converts any Java value into a script variable by testing its runtime type in a fixed order,
 * where the first match wins. A Var passes through, numbers, strings and booleans become scalars
 * of their toString text, and dates, lists, 2-D double arrays and maps become date, list, matrix
 * and parsed variables. VersionInfo becomes a dynamic object, and anything else is wrapped.
 */
package com.velralor.odsl.var;

import com.velralor.calendar.UTCDate;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.matrix.VarMatrix;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class ObjectToVar {
    public static Var toVar(Object var){
        // Null fails every instanceof test and ends up in the wrapper branch.
        if (var instanceof Var) {
            return (Var)var;
        } else if (var instanceof Number || var instanceof String || var instanceof Boolean) {
            // Integer 5 becomes scalar "5" and Boolean true becomes "true".
            return new VarScalar(var.toString());
        } else if (var instanceof UTCDate) {
            return new VarDate((UTCDate) var);
        } else if (var instanceof LocalDate) {
            return new VarDate((LocalDate) var);
        } else if (var instanceof List){
            return new VarList((List)var);
        } else if (var instanceof double[][]){
            return new VarMatrix((double[][])var);
        } else if (var instanceof Map){
            return new VariableParser().toVar((Map)var);
        } else if(var instanceof VersionInfo){
            VarDynamicObject vdo = new VarDynamicObject();

            VersionInfo vi = (VersionInfo)var;
            vdo.set("version", new VarScalar(vi.getVersion()));
            vdo.set("timestamp", vi.getTimestamp());
            vdo.set("user", new VarScalar(vi.getUser()));
            VarList tags = new VarList();
            // Each tag becomes a scalar, in the order getTag returns them.
            for(String tag:vi.getTag()){
                tags.add(new VarScalar(tag));
            }
            vdo.set("tag", tags);

            return vdo;
        } else{
            return new VarObjectWrapper().setPresent(var);
        }
    }
}
