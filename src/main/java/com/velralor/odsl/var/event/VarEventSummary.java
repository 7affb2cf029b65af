/*
 * Carries a count of events as a plain object variable, printed as JSON.
 */
package com.velralor.odsl.var.event;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;

public class VarEventSummary extends BaseVar {

    private String _id;
    private long events;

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
        return this;
    }

    @Override
    public Var _clone() {
        // No copy is made: the same instance is returned, so the original and its clone share
        // state.
        return this;
    }

    public long getEvents() {
            return events;
    }

    @Override
    public String toString() {
        return new VariableParser().toJson(this);
    }

}
