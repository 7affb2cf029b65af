/*
 * Receives callbacks when a variable is added, changed or removed.
 */
package com.velralor.odsl.var;

public interface VarChangeListener {
    void added(Var var);

    void changed(Var var);

    void removed(Var var);
}
