/*
 * Names the service "subscriptionitem" and lets it save only VarDynamicObject values.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;

public class SubscriptionItemService extends PrivateVersionedService {
    @Override
    public String getName() {
        return "subscriptionitem";
    }

    /**
     * Any other Var class is refused.
     */
    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarDynamicObject;
    }
}
