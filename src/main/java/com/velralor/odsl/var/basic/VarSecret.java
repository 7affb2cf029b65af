/*
 * Holds a named secret value; makeSecret produces a masked copy for display, while toString and
 * _clone return or copy the stored value.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarSecret extends BaseVar implements Var {

    private String _id;
    /**
     * Transient, so the value is left out of Java serialization and, by default, out of Gson
     * output.
     */
    private transient String value;

    public VarSecret(String value) {
        this.value = value;
    }

    /**
     * Returns a new secret whose value is asterisks but whose name matches this one.
     */
    public VarSecret makeSecret() {
        VarSecret vs = new VarSecret("********");
        vs.set_Id(this._id);
        return vs;
    }

    @Override
    public VarType getType() {
        return VarType.Secret;
    }

    @Override
    @ODSLProperty(description = "Get the name of the secret")
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String name) {
        _id = name;
        return this;
    }

    @Override
    public Var _clone() {
        return new VarSecret(value).set_Id(_id);
    }

    @Override
    public Var applyChanges(Var update) {
        // The update replaces this secret whole, even when it is null.
        return update;
    }

    @Override
    public String toString() {
        return value;
    }
}
