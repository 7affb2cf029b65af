/*
 * Read-only remote service for audit records: canSave rejects every value, while get() returns a
 * new AuditRecord instance and useDeclaredType reports that same declared type whatever context is
 * passed in.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.type.DeclaredType;
import com.velralor.odsl.var.type.StandardDeclaredTypes;
import com.velralor.odsl.var.type.VarDeclaredType;

public class AuditService extends RemoteODSLService {

    @Override
    public String getName() {
        return "audit";
    }

    @Override
    protected boolean canSave(Var var){
        return false;
    }

    @Override
    public Var get() {
        return VarDeclaredType.newInstance(StandardDeclaredTypes.AuditRecord);
    }

    @Override
    protected DeclaredType useDeclaredType(OpenDSLContext context) {
        return StandardDeclaredTypes.AuditRecord;
    }
}
