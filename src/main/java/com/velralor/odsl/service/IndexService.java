/*
 * Configures the inherited remote service for index variables. List and get requests send a
 * parameter map whose source is derived from the request, and a get also sends the id itself as
 * key. Only VarIndex values can be saved, through POST /index/v1, and get() returns a new empty
 * VarIndex.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarIndex;

import java.util.Map;
import java.util.TreeMap;

public class IndexService extends RemoteODSLService {

    @Override
    protected Map<String, String> getListParams(ServiceGetListRequest request) {
        Map<String, String> params = new TreeMap<>();
        params.put("source", getListSource(request.getSource()));
        return params;
    }

    @Override
    protected Map<String, String> getParams(ServiceGetRequest request) {
        // A TreeMap keeps keys sorted, so key comes before source whatever the insertion order.
        Map<String, String> params = new TreeMap<>();
        String id = request.getId();
        request.getContext();
        params.put("source", getIDSource(id));
        params.put("key", id);
        return params;
    }

    @Override
    protected String getSaveUrl() {
        return "POST /index/v1";
    }

    @Override
    public String getName() {
        return "index";
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarIndex;
    }

    @Override
    public Var get() {
        return new VarIndex();
    }

}
