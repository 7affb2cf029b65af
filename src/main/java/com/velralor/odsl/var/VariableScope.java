/*
 * Holds one scope's variables in a map keyed by name, together with a name and a local-only flag.
 * toJson and fromJson convert every entry through a new VariableParser, so conversion always uses
 * a fresh default context.
 */
package com.velralor.odsl.var;

import com.google.gson.JsonObject;
import com.velralor.odsl.var.basic.VarSecret;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VariableScope {

    private String name;
    private boolean localOnly;
    /**
     * A HashMap, so names are unique, a repeated name replaces the old variable, and iteration
     * order is unspecified.
     */
    private Map<String, Var> memory = new HashMap<>();

    public JsonObject toJson() {
        JsonObject job = new JsonObject();
        VariableParser parser = new VariableParser();
        for (String v : memory.keySet()) {
            job.add(v, parser.toJsonElement(memory.get(v)));
        }
        return job;
    }

    public void fromJson(JsonObject job) {
        VariableParser parser = new VariableParser();
        for (String key : job.keySet()) {
            // Each value goes through toVar(String), so primitives become scalars or dates and
            // arrays become lists.
            Var v = parser.toVar(job.get(key).toString());
            // Keys in the JSON replace existing entries; variables not named in it are kept.
            memory.put(key, v);
        }

    }

    public Var getVariable(String id) {
        return memory.get(id);
    }

    public VariableScope setVariable(String name, Var var) {
        memory.put(name, var);
        return this;
    }

    public Var removeVariable(String id) {
        // Returns the removed variable, or null when the name was absent.
        return memory.remove(id);
    }

    public List<String> getVariableNames() {
        return new ArrayList<>(memory.keySet());
    }

    public List<Var> getAllVariables() {
        return new ArrayList<>(memory.values());
    }

    public List<Var> getAllVariables(VarType type) {
        // Compares types with ==, keeping only variables whose getType() is exactly the given
        // instance.
        return memory.values().stream().filter(v -> v.getType() == type).collect(Collectors.toList());
    }

    protected void show() {
       memory.keySet().forEach(key -> {
           Var v = memory.get(key);
           if (v instanceof VarSecret) {
               // Secrets are masked with makeSecret before printing; the map still holds the
               // original.
               v = ((VarSecret)v).makeSecret();
           }
           System.out.println(key + "=" + new  VariableParser().toJson(v));
       });
    }

    public String getName() {
        return name;
    }

    public VariableScope setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public VariableScope setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
        return this;
    }
}
