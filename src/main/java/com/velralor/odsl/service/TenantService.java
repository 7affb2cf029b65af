/*
 * Treats the tenant as a single object: get fetches it from a fixed URL, and save sends a Var back
 * through the remote service's put call. Both go through the context's remote service, and any
 * non-200 status becomes a SERVER_ERROR carrying the response message.
 */
package com.velralor.odsl.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velralor.odsl.cache.GenericCache;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;
import com.velralor.odsl.var.type.VarDeclaredType;

import java.util.TreeMap;

public class TenantService extends SingleSourceRemoteODSLService {
    @Override
    public String getName() {
        return "tenant";
    }

    @Override
    protected boolean canSave(Var var) {
        return var instanceof VarDynamicObject || var instanceof VarDeclaredType;
    }

    /**
     * Ignores the id and the other request fields, and always passes default paging and two empty
     * maps.
     */
    @Override
    public Var get(ServiceGetRequest request) {
        String url = "GET /tenant/v1";
        ServiceResponse response = request.getContext().getRemoteService().get(getName(), url, Paging.DEFAULT(), new TreeMap<String, String>(), new TreeMap<String, String>());
        if (response.getStatuscode() == 200) {
            JsonObject root = new JsonParser().parse(response.getMessage()).getAsJsonObject();
            // A 200 response whose JSON has a top-level "message" field is treated as a service
            // error, not as data.
            if (root.get("message") != null) {
                throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), root.get("message").getAsString());
            }
            String json = response.getMessage();
            // The parser converts the raw body again instead of using the JsonObject already
            // parsed above.
            Var v = parser.toVar(json);
            return v;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
    }

    /**
     * canSave is checked first, so an unsupported type fails with a SERVICE_ERROR naming that type
     * before any remote call is made.
     */
    @Override
    public void save(ServiceSaveRequest request) {
        if (canSave(request.getVar())) {
            String body = parser.toJson(request.getVar());
            // Sends the save URL inherited from the parent, which is built from the "tenant" name
            // and has no key, along with two empty maps.
            ServiceResponse response = request.getContext().getRemoteService().put(getName(), getSaveUrl(), new TreeMap<String,String>(), new TreeMap<String,String>(), body);
            if (response.getStatuscode() == 200) {
                GenericCache cache = new GenericCache(request.getContext());
                return;
            }
            throw new OpenDSLRuntimeException(ErrorCodes.SERVER_ERROR, request.getContext().getCurrentLinePosition(), response.getMessage());
        }
        throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, request.getContext().getCurrentLinePosition(), getName() + " Service cannot save type: " + request.getVar().getTypeName());
    }
}
