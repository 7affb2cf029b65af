/*
 * Holds a DeclaredAttribute as a Var so a declared expression or method can be stored as a value;
 * TypeExecutor.execute reads it through getRef. The id starts as the attribute's name. _clone
 * rebuilds from ref, so an id changed with set_Id reverts to that name in the copy.
 */
package com.velralor.odsl.var.type;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarExecutable extends BaseVar implements Var {
    private String _id;
    private transient DeclaredAttribute ref;

    public DeclaredAttribute getRef() {
        return ref;
    }

    public VarExecutable(DeclaredAttribute exp) {
        this.ref = exp;
        this._id = exp.getName();
    }

    @Override
    public VarType getType() {
        return VarType.Executable;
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
        return new VarExecutable(ref);
    }

    /**
     * Returns update itself, so applying changes replaces this executable rather than merging into
     * it.
     */
    @Override
    public Var applyChanges(Var update) {
        return update;
    }
}
