/*
 * Generic object variable whose members live in a DynamicProperties set. Values can be added as
 * strings, and nested objects can be created level by level with newLevel.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarSimpleObject extends BaseVar implements Var, DynamicVar {
    private DynamicProperties properties = new DynamicProperties();
    private String id;
    private boolean plain = true;

    public VarSimpleObject() {
    }

    public VarSimpleObject(String id) {
        this.id = id;
    }

    /**
     * Creates an empty child object, stores it under name, and returns the child so the caller can
     * fill it in.
     */
    public VarSimpleObject newLevel(String name) {
        VarSimpleObject l = new VarSimpleObject();
        set(name, l);
        return l;
    }

    /**
     * Wraps the string in a VarScalar and returns this object, so calls can be chained.
     */
    public VarSimpleObject set(String key, String value) {
        getProperties().add(key, new VarScalar(value));
        return this;
    }

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    @Override
    public VarType getType() {
        return VarType.Object;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Var set_Id(String name) {
        this.id = name;
        return this;
    }

    /**
     * Unlike set_Id, which sets the variable name, this stores id as a property of the object.
     */
    @Override
    public VarSimpleObject setId(String id) {
        properties.add("id", new VarScalar(id));
        return this;
    }

    @Override
    public Var _clone() {
        VarSimpleObject o = new VarSimpleObject();
        // The clone receives its own copy of the properties, so changes to its members do not
        // reach this object.
        o.properties = properties._clone();
        return o;
    }

    public boolean isPlain() {
        return plain;
    }

    public VarSimpleObject setPlain(boolean plain) {
        this.plain = plain;
        return this;
    }
}
