/*
 * Points the "subscriptionrecord" service at fixed get and list URLs.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;

public class SubscriptionRecordService extends RemoteODSLService {

    @Override
    protected String getListUrl() {
        return "GET /subscriptionrecord/v1";
    }

    @Override
    protected String getUrl() {
        return "GET /subscriptionrecord/v1/{key}";
    }

    /**
     * Accepts every Var, unlike the subscription services that require VarDynamicObject.
     */
    @Override
    protected boolean canSave(Var var) {
        return true;
    }

    @Override
    public String getName() {
        return "subscriptionrecord";
    }
}
