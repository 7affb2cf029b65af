/*
 * Keeps variables by name in a TreeMap, so iteration is in name order, with an optional list of
 * allowed VarTypes that add enforces. Reads through get turn reference-like scalar values into
 * parsed VarReference objects. _clone deep-copies the entries, applyChanges merges another set key
 * by key, and values and keyNames expose the contents as VarList objects for scripts.
 */
package com.velralor.odsl.var;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarReference;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DynamicProperties {
    private Map<String, Var> properties = new TreeMap<>();
    /**
     * Null means any type may be added; otherwise add rejects any type not in the list.
     */
    private List<VarType> allowed = null;

    public DynamicProperties() {
    }

    public DynamicProperties(VarType... types) {
        allowed = Arrays.asList(types);
    }

    /**
     * Entries are copied straight into the map, without add's type check; a null type leaves the
     * set unrestricted.
     */
    public DynamicProperties(VarType type, Map<String, ? extends Var> properties) {
        if (type != null) {
            allowed = Arrays.asList(type);
        }
        for (String key : properties.keySet()) {
            this.properties.put(key, properties.get(key));
        }
    }

    @ODSLMethod(description = "Adds a item", params = {@ODSLParameter(name = "name", type = "String", description = "The name of the item"), @ODSLParameter(name = "att", type = "Any | Restricted", description = "The item")})
    public void add(String name, Var att) {
        // A rejected item throws TYPE_NOT_ALLOWED carrying the name and the type; an accepted item
        // under an existing name replaces it.
        if (allowed != null && !allowed.contains(att.getType())) {
            throw new OpenDSLRuntimeException(ErrorCodes.TYPE_NOT_ALLOWED, "", name, att.getType().toString());
        }
        properties.put(name, att);
    }

    public void remove(String name) {
        properties.remove(name);
    }

    public void clear() {
        properties.clear();
    }

    public Var get(Var name) {
        return get(name.toString());
    }

    public Var get(String name) {
        Var v = properties.get(name);
        // Only scalar entries whose value VarReference.isReference accepts are converted, parsed
        // afresh on each call; everything else, including null for an unknown name, is returned as
        // stored.
        if (v != null && v.getType() == VarType.Scalar && VarReference.isReference(v.SCALAR().getValue())) {
            return VarReference.parse(v.SCALAR().getValue());
        }
        return properties.get(name);
    }

    /**
     * This is the backing map itself, so edits made through it change these properties directly.
     */
    public Map<String, Var> getAttributes() {
        return properties;
    }

    @ODSLProperty(description = "The number of items")
    public int size() {
        return properties.size();
    }

    @ODSLProperty(description = "The list of item names")
    public Set<String> keys() {
        return properties.keySet();
    }

    public DynamicProperties _clone() {
        final DynamicProperties clone = new DynamicProperties();
        // The allowed-type list is shared with the clone, not copied; null entries stay null and
        // all others are cloned.
        clone.allowed = allowed;

        properties.keySet().forEach(key -> {
            if (properties.get(key) == null) {
                clone.properties.put(key, null);
            } else {
                clone.properties.put(key, properties.get(key)._clone());
            }
        });

        return clone;
    }

    /**
     * Builds a new map. Keys present here get existing.applyChanges(updated), or the update's
     * value when the existing one is null. Keys found only in the update are then added. A key
     * absent from the update passes a null update, which BaseVar treats as keep-as-is. For
     * example, here {a,b} with update {b,c} gives a unchanged, b from the update, and c added.
     * Values come through update.get, so reference-like scalars arrive as VarReference. The
     * allowed-type list is not checked.
     */
    public void applyChanges(DynamicProperties update) {
        Map<String, Var> np = new TreeMap<>();

        for (String key : properties.keySet()) {
            Var existing = properties.get(key);
            Var updated = update.get(key);

            np.put(key, existing == null ? updated : existing.applyChanges(updated));
        }

        for (String key : update.properties.keySet()) {
            if (!np.containsKey(key)) {
                np.put(key, update.get(key));
            }
        }

        properties = np;
    }


    @ODSLProperty(description = "The list of items")
    public VarList values() {
        VarList vl = new VarList();
        // Values are listed in key order, matching keyNames.
        properties.values().forEach(v -> vl.add(v));
        return vl;
    }

    @ODSLProperty(description = "The list of keys")
    public VarList keyNames() {
        VarList vl = new VarList();
        properties.keySet().forEach(v -> vl.add(new VarScalar(v)));
        return vl;
    }

    @Override
    public String toString() {
        return new VariableParser().toJson(this);
    }
}
