/*
 * Variable backed by DynamicProperties; get and set delegate to it, so set obeys its type list.
 */
package com.velralor.odsl.var;

public interface DynamicVar extends Var {

    DynamicProperties getProperties();

    default public Var get(String name) {
        return getProperties().get(name);
    }

    default public void set(String name, Var var) {
        getProperties().add(name, var);
    }
}
