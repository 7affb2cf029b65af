/*
 * Names the "task" service, returns a fresh empty VarTask from get(), and saves only VarTask
 * values.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.task.VarTask;

public class TaskService extends PrivateVersionedService {
    @Override
    public String getName() {
        return "task";
    }

    @Override
    public Var get() {
        return new VarTask();
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarTask;
    }
}
