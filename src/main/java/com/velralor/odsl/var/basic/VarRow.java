/*
 * Holds one row of named column values in a DynamicProperties set created with the Scalar and Date
 * types. Columns are added by name, either from a plain string or from a scalar's value.
 * getRowAsObject copies the row into a VarDynamicObject.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarRow extends BaseVar implements Var, DynamicVar {
    private String _id;
    private DynamicProperties properties = new DynamicProperties(VarType.Scalar, VarType.Date);

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    @ODSLMethod(description = "Adds a column to this row",
            params = {@ODSLParameter(name = "name", type = "Scalar", description = "The name of the column to add"),
                    @ODSLParameter(name = "value", type = "Scalar", description = "The value of the column")})
    public void addColumn(Var name, Var value) {
        // The column name is taken from the scalar value of the name variable, so name must be a
        // scalar.
        properties.add(name.SCALAR().getValue(), value);
    }

    public void addColumn(String name, Var value) {
        properties.add(name, value);
    }

    @Override
    public VarType getType() {
        return VarType.Object;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }

    @Override
    public Var _clone() {
        VarRow vdo = new VarRow();
        // The clone gets its own copy of the properties, so adding columns to it leaves this row
        // unchanged.
        vdo.properties = properties._clone();
        return vdo;
    }

    @Override
    public String toString() {
        return properties.toString();
    }

    /**
     * Works on a copy of the properties, so the row itself is unchanged, and sets an id property
     * of row on the new object.
     */
    public VarDynamicObject getRowAsObject() {
        VarDynamicObject vdo = new VarDynamicObject();
        vdo.properties = properties._clone();
        vdo.set("id", new VarScalar("row"));
        return vdo;
    }

}
