/*
 * Versioned remote service named "workflow": get() yields an empty VarWorkflow, and only
 * VarWorkflow values pass canSave.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.workflow.VarWorkflow;

public class WorkflowService extends VersionedRemoteODSLService {
    @Override
    public String getName() { return "workflow"; }

    @Override
    protected boolean canSave(Var value) { return value instanceof VarWorkflow; }

    @Override
    public Var get() {
        return new VarWorkflow();
    }
}
