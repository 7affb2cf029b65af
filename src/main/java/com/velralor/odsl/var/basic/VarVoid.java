package com.velralor.odsl.var.basic;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

/**
 * The value of a statement that gives no value.
 */
public class VarVoid extends BaseVar implements Var {

    private String _id;

    @Override
    public VarType getType() {
        return VarType.Void;
    }

    /**
     * An empty scalar, so a script that ends in such a statement still gives a scalar result.
     */
    @Override
    public VarScalar SCALAR() {
        return new VarScalar("");
    }

    @Override
    public Var _clone() {
        return new VarVoid();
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
}
