/*
 * Holds a named collection of reference variables in a DynamicProperties typed for references, and
 * exposes that same collection both through getLinks and as the dynamic properties. Each new
 * instance registers itself with Variables and keeps the returned number as its UID.
 */
package com.velralor.odsl.var.link;

import com.google.gson.Gson;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.Variables;
import com.velralor.odsl.var.basic.VarReference;

import java.lang.reflect.Parameter;

public class VarLinks implements Var, DynamicVar {
    DynamicProperties links = new DynamicProperties(VarType.Reference);

    private String _id;
    /**
     * The initializer runs for every new instance, including the one built by _clone, so a clone
     * gets its own UID. Being transient, it is left out of the Gson output in toString.
     */
    private transient int _uid = Variables.put(this);

    @Override
    public VarType getType() {
        return VarType.Links;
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

    public DynamicProperties getLinks() {
        return links;
    }

    public void add(String name, VarReference link) {
        this.links.add(name, link);
    }

    public void clear() {
        getLinks().clear();
    }

    @ODSLProperty(description = "The number of links from this variable")
    public int size() {
        return this.links.size();
    }

    @Override
    public Var _clone() {
        VarLinks vl = new VarLinks();
        // The clone gets the same VarReference objects under the same keys, not copies of them,
        // and its _id is left unset.
        for (String key : links.keys()) {
            vl.add(key, (VarReference)links.get(key));
        }
        return vl;
    }

    @Override
    public Var applyChanges(Var update) {
        // The update replaces this value outright; nothing from the current links is merged into
        // it.
        return update;
    }

    @Override
    public int getUID() {
        return _uid;
    }

    @Override
    public String getTypeName() {
        return "Links";
    }

    @Override
    public Object tryConvert(Parameter parameter) {
        return null;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public DynamicProperties getProperties() {
        return links;
    }
}
