/*
 * Plugs extractor definitions into the versioned remote store: the name extractor identifies it,
 * get supplies an empty VarExtractor to fill, and canSave rejects any other Var type.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.extractor.VarExtractor;

/**
 * Versioned remote service that stores extractor definitions
 */
public class ExtractorService extends VersionedRemoteODSLService {

    @Override
    public String getName() {
        return "extractor";
    }

    @Override
    public Var get() {
        return new VarExtractor();
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarExtractor;
    }

}
