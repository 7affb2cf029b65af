/*
 * Holds a named, described list of events as a variable with its own storage id; it keeps no event
 * contents itself.
 */
package com.velralor.odsl.var.event;

import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

public class VarEventList extends BaseVar {

    private String _id;
    private String name;
    private String description;

    @Override
    public VarType getType() {
        // Reports the same Event type as VarEvent, so the type alone does not tell a list from a
        // single event.
        return VarType.Event;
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
    public Var _clone() {
        // Copies the three text fields into a new instance.
        return new VarEventList()
                .setName(this.name)
                .setDescription(this.description)
                .set_Id(this._id);
    }

    public String getName() {
        return name;
    }

    public VarEventList setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public VarEventList setDescription(String description) {
        this.description = description;
        return this;
    }
}
