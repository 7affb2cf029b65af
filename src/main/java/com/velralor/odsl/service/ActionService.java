/*
 * Remote service for workflow actions with versioned storage: get() returns a new empty VarAction,
 * and canSave accepts only VarAction values.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.workflow.VarAction;

public class ActionService extends VersionedRemoteODSLService{

    private VariableParser parser = new VariableParser();

    @Override
    public Var get() {
        return new VarAction();
    }

    @Override
    public String getName() {
        return "action";
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarAction;
    }
}
