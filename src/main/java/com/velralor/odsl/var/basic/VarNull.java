/*
 * Variable of type Null that always reports itself empty and missing, and prints as {null}.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarNull extends BaseVar implements Var {

    private String _id;

    @Override
    public VarType getType() {
        return VarType.Null;
    }

    @Override
    public Var _clone() {
        // The clone does not carry over the id.
        return new VarNull();
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        this._id = id;
        return this;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Var applyChanges(Var update) {

        // Returns the update itself, so a holder that stores the result, as VarList.applyChanges
        // does, replaces the null with the update.
        return update;
    }

    @Override
    public String toString() {
        return "{null}";
    }

    public boolean isMissing() {
        return true;
    }
}
