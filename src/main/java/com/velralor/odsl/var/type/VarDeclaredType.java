/*
 * A dynamic object whose attributes follow a DeclaredType. The newInstance factories pre-populate
 * one placeholder per declared attribute via VarHelper.createInstance. set then checks each value
 * against its DeclaredProperty and turns reference strings into VarReference values, while names
 * with no DeclaredProperty are stored unchecked.
 */
package com.velralor.odsl.var.type;

import com.velralor.odsl.var.CheckedDynamicVar;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;
import com.velralor.odsl.var.timeseries.Status;

public class VarDeclaredType extends VarDynamicObject implements CheckedDynamicVar {

    /**
     * Excluded from Java serialization. The no-arg constructor leaves it null, so set throws
     * NullPointerException until a newInstance factory has assigned it.
     */
    private transient DeclaredType declaredType;
    private final Status _status;

    public VarDeclaredType() {
        _status = new Status();
    }

    @Override
    public VarType getType() {
        return VarType.Declared;
    }

    /**
     * Properties and the declared type are cloned, while _links is shared by reference. The copy
     * gets a fresh Status from its constructor rather than this one's.
     */
    @Override
    public Var _clone() {
        VarDeclaredType vdo = new VarDeclaredType();
        vdo.properties = this.properties._clone();
        vdo._id = this._id;
        vdo._links = this._links;
        vdo._type = this._type;
        vdo.declaredType = (DeclaredType) this.declaredType._clone();
        return vdo;
    }

    /**
     * The check runs before the reference conversion, so checkValidAssignment sees the original
     * scalar. The type name is compared ignoring case, so "reference" also matches.
     */
    @Override
    public void set(String name, Var value) {
        DeclaredAttribute attribute = declaredType.getProperty(name);
        if ((attribute != null) && (attribute instanceof DeclaredProperty)) {
            DeclaredProperty property = (DeclaredProperty) attribute;
            VarHelper.checkValidAssignment(property, value);
            if (property.getType().equalsIgnoreCase("Reference")) {
                if (value.getType() == VarType.Scalar && VarReference.isReference(value.SCALAR().getValue())) {
                    value = VarReference.parse(value.SCALAR().getValue());
                }
            }
        }
        super.set(name, value);
    }

    public void setProperty(String name, String value) {
        this.set(name, new VarScalar(value));
    }

    public DeclaredType getDeclaredType() {
        return this.declaredType;
    }

    /**
     * Falls back to "object" when no type id has been assigned, as with the no-arg constructor.
     */
    @Override
    public String getTypeName() {
        if (this._type != null) {
            return this._type;
        }
        return "object";
    }

    /**
     * Copies the id, then each key without a leading underscore whose value is non-null; each copy
     * goes through set, so declared properties are checked.
     */
    public static VarDeclaredType newInstance(DeclaredType declaredType, VarDynamicObject data) {
        if (declaredType == null) return null;
        VarDeclaredType vdt = newInstance(declaredType);
        vdt.set_Id(data.getId());
        for (String key : data.getProperties().keys()) {
            Var value = data.get(key);
            if (!key.startsWith("_") && value != null) vdt.set(key, value);
        }
        return vdt;
    }

    /**
     * _type becomes the declared type's id. Constraints are skipped, and every other attribute
     * gets a placeholder written straight into the attribute map, bypassing set and its checks.
     */
    public static VarDeclaredType newInstance(DeclaredType declaredType) {
        if (declaredType == null) return null;

        VarDeclaredType vdt = new VarDeclaredType();
        vdt.declaredType = declaredType;
        vdt._type = declaredType.getId();

        for (String key : declaredType.getProperties().keySet()) {
            DeclaredAttribute attribute = declaredType.getProperties().get(key);
            if (attribute instanceof DeclaredConstraint) {
                continue;
            }
            addProperty(vdt, attribute);
        }
        return vdt;
    }

    /**
     * Here _type is the literal "VarDeclaredType", and every attribute of the derived type gets a
     * placeholder, constraints included.
     */
    public static VarDeclaredType newInstance(DeclaredProperty declaredProperty) {
        if (declaredProperty == null) return null;

        VarDeclaredType vdt = new VarDeclaredType();
        DeclaredType declaredType = declaredProperty.asDeclaredType();
        vdt.declaredType = declaredType;
        vdt._type = "VarDeclaredType";

        for (String key : declaredType.getProperties().keySet()) {
            addProperty(vdt, declaredType.getProperties().get(key));
        }
        return vdt;
    }

    /**
     * Writes into the attribute map directly, so no assignment check or reference conversion
     * applies to placeholders.
     */
    private static void addProperty(DynamicVar vdt, DeclaredAttribute declaredAttribute) {
        Var var = VarHelper.createInstance(declaredAttribute);
        vdt.getProperties().getAttributes().put(declaredAttribute.getName(), var);
    }

    @Override
    public Status getStatus() {
        return _status;
    }
}
