/*
 * Holds a script-level object as named variables kept in a DynamicProperties, plus an optional
 * JSON identifier and an access-role name. Reads and writes go through the properties, and set
 * appends a non-list value to an existing list property instead of replacing it. It also serves as
 * a list provider: add files an item under the item's own id, and size and getElements expose the
 * property values. Cloning and applyChanges touch only the properties, so _id, _access and
 * serializeId are not carried over by them.
 */
package com.velralor.odsl.var.basic;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.DynamicProperties;
import com.velralor.odsl.var.DynamicVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;
import com.velralor.odsl.var.VariableParser;
import com.velralor.odsl.var.VersionedVar;

import java.util.List;

public class VarDynamicObject extends VersionedVar implements Var, DynamicVar, ListProvider {

    /**
     * Kept as a JsonElement so an id need not be a string. getId returns a primitive as its plain
     * string and any other JSON as JSON text, so an object id comes back in braces.
     */
    protected JsonElement _id;
    protected String _access;
    protected DynamicProperties properties = new DynamicProperties();
    /**
     * Transient, so Java serialization and Gson's default settings leave this flag out.
     */
    protected transient boolean serializeId = true;

    public VarDynamicObject() {
    }

    public VarDynamicObject(String id) {
        set_Id(id);
    }

    /**
     * Replaces the DynamicProperties created by the field initializer with one built from the
     * given types.
     */
    public VarDynamicObject(VarType... allowed) {
        properties = new DynamicProperties(allowed);
    }

    @Override
    public DynamicProperties getProperties() {
        return properties;
    }

    @ODSLProperty(description="Get the name of the access data role for this object")
    public String getAccess() {
        return _access;
    }

    public VarDynamicObject setAccess(String access) {
        _access = access;
        return this;
    }

    @Override
    public VarType getType() {
        return VarType.Object;
    }

    @Override
    public String getTypeName() {
        return "Object";
    }

    public String getId() {
        if (_id == null) {
            return null;
        }
        if (_id.isJsonPrimitive()) {
            return _id.getAsString();
        }
        return _id.toString();
    }

    /**
     * Wrapping the string as a JSON primitive makes getId return it unchanged.
     */
    public Var set_Id(String id) {
        this._id = new JsonPrimitive(id);
        return this;
    }

    public Var setId(JsonElement id) {
        this._id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // The copy starts with a null id, a null access role and serializeId true, because only
        // the properties are cloned.
        VarDynamicObject vdo = new VarDynamicObject();
        vdo.properties = this.properties._clone();
        return vdo;
    }

    @Override
    public Var applyChanges(Var update) {
        // An update that is not a dynamic object is ignored, and this object is returned
        // unchanged.
        if (update instanceof VarDynamicObject) {
            this.properties.applyChanges(((VarDynamicObject) update).properties);
        }
        return this;
    }

    @Override
    public Var get(String name) {
        return properties.get(name);
    }

    public Var get(String name, Var defaultvalue) {
        // This checks for the key rather than for a non-null value, so a property stored as
        // VarNull is returned instead of the default.
        if (properties.getAttributes().containsKey(name)) {
            return properties.get(name);
        }
        return defaultvalue;
    }

    public void set(String name, Var value) {
        // If the existing property is a list and the new value is not, the value is appended to
        // it. For example, setting a scalar on a two-element list property makes that list hold
        // three elements. A list value, or a name with no list, replaces the entry.
        if (properties.get(name) != null
                && properties.get(name).getType() == VarType.List
                && value != null && value.getType() != VarType.List) {
            ((VarList) properties.get(name)).add(value);
        } else {
            // A null is stored as VarNull so the key still counts for contains and
            // get-with-default.
            if (value == null) {
                properties.add(name, new VarNull());
            } else {
                properties.add(name, value);
            }
        }
    }

    public void remove(String name) {
        properties.remove(name);
    }

    @Override
    public void clear() {
        properties.clear();
    }

    public boolean contains(String name) {
        return properties.getAttributes().containsKey(name);
    }

    public String toString() {
        return new VariableParser().toJson(this);
    }

    @Override
    public VarReference getReference() {
        return getReference("object");
    }

    /**
     * The item's id is the key, so two items with the same id overwrite each other unless the
     * first one is a list.
     */
    @Override
    public void add(Var item) {
        set(item.getId(), item);
    }

    public void add(int index, Var item) {
    }

    @Override
    public int size() {
        return properties.size();
    }

    public List<Var> getElements() {
        return properties.values().getElements();
    }

    /**
     * The scalar value of the index variable is used as the property name.
     */
    public Var get(Var index) {
        return properties.get(index.SCALAR().getValue());
    }


    public boolean isSerializeId() {
        return serializeId;
    }

    public VarDynamicObject setSerializeId(boolean serializeId) {
        this.serializeId = serializeId;
        return this;
    }

    public VarSimpleObject asSimpleObject() {
        VarSimpleObject vso = new VarSimpleObject();
        // The attribute entries are copied into the new object's map, but the Var values are
        // shared with this object, not cloned.
        vso.getProperties().getAttributes().putAll(properties.getAttributes());
        return vso;
    }
}
