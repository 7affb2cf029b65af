/*
 * Remote single-source service named "policy" whose new-object template is a Policy and which
 * saves only Policy values.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.security.Policy;
import com.velralor.odsl.var.Var;

public class PolicyService extends SingleSourceRemoteODSLService {
    @Override
    public String getName() {
        return "policy";
    }

    @Override
    protected boolean canSave(Var var) {
        return  var instanceof Policy;
    }

    @Override
    public Var get() {
        return new Policy();
    }
}
