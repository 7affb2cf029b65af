/*
 * Versioned remote service named "transformer": get() yields an empty VarTransformer, and canSave
 * admits only VarTransformer values.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.transformation.VarTransformer;

public class TransformerService extends VersionedRemoteODSLService {
    @Override
    public String getName() { return "transformer"; }

    @Override
    public Var get() {
        return new VarTransformer();
    }

    @Override
    protected boolean canSave(Var value) { return value instanceof VarTransformer; }
}
