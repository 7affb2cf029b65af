/*
 * Versioned remote service named "type" for DeclaredType values: get() yields a new, empty
 * DeclaredType, and canSave rejects any value that is not a DeclaredType.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.type.DeclaredType;

public class TypeService extends VersionedRemoteODSLService {
    private VariableParser parser =  new VariableParser();

    @Override
    public String getName() { return "type"; }

    @Override
    protected boolean canSave(Var value) {
        return value instanceof DeclaredType;
    }

    @Override
    public void save(ServiceSaveRequest request) {
        super.save(request);
    }

    @Override
    public Var get() {
        return new DeclaredType();
    }
}
