/*
 * Abstract base for script variables: each instance registers itself with Variables when
 * constructed and keeps the returned id, labels itself with its runtime class's simple name, and
 * holds named links to other items. Type names drop a leading "Var", updates replace this value
 * outright, and the text form is JSON from VariableParser.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.link.VarLinks;

import java.lang.reflect.Parameter;

public abstract class BaseVar implements Var {
    /**
     * Transient, so Java serialization skips the id returned by Variables.put.
     */
    private transient int _uid;

    protected String _type = getClass().getSimpleName();
    protected VarLinks _links = new VarLinks();
    
    public BaseVar() {
        // This runs before subclass field initializers, so a subclass's own fields are still unset
        // when it is registered.
        _uid = Variables.put(this);
    }

    @ODSLProperty(description = "Gets linked items")
    public VarLinks getLinks() {
        return _links;
    }

    public void setLinks(VarLinks links) {
        _links = links;
    }

    @ODSLMethod(description = "Adds a linked item", params = {@ODSLParameter(name = "name", type = "String", description = "The name of the link (must be unique for this item)"), @ODSLParameter(name = "reference", type = "Reference", description = "The item to link to")})
    public void add(String name, VarReference reference) {
        _links.add(name, reference);
    }

    @Override
    public int getUID() {
        return _uid;
    }

    @Override
    public String getTypeName() {
        // VarScalar yields "Scalar"; names without the prefix come back unchanged.
        if(_type!=null && _type.startsWith("Var")){
            return _type.substring(3);
        }
        return _type;
    }

    @Override
    public Var applyChanges(Var update) {
        // No merging: a non-null update simply takes this value's place.
        if (update == null) {
            return this;
        }
        return update;
    }

    @Override
    public Object tryConvert(Parameter parameter){
        // Only a VarReference parameter gets a value, from getReference; every other parameter
        // yields null.
        if(parameter.getType().getSimpleName().equals("VarReference")) {
            return this.getReference();
        }
        return null;
    }

    @Override
    public String toString() {
        return new VariableParser().toJson(this);
    }
}
