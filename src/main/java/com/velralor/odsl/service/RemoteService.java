/*
 * Transport used by the OpenDSL services for calls addressed by service name and URL template with
 * separate query and path maps. It also covers messaging, mail, event publishing and tenant or
 * user lookups.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.ODSLMessage;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;

import java.util.Map;

public interface RemoteService {
    Security getSecurity();

    ServiceResponse get(String service, String url, Paging paging, Map<String, String> queryParams, Map<String, String> params);

    /**
     * Falls back to the header-less get, so an implementation that does not override this drops
     * headers such as Accept; logout likewise defaults to doing nothing.
     */
    default ServiceResponse get(String service, String url, Paging paging, Map<String, String> queryParams, Map<String, String> params, Map<String, String> headers) {
        return get(service, url, paging, queryParams, params);
    }

    ServiceResponse put(String service, String url, Map<String, String> queryParams, Map<String, String> params, String body);

    ServiceResponse delete(String service, String url, Map<String, String> queryParams, Map<String, String> params);

    boolean send(Var var, String to, int size, Map<String, String> headers);

    void publish(Var value, Map<String, String> headers);

    void sendmail(Var data, Map<String, String> headers);

    String getTenantId();

    VarDynamicObject getTenant();

    String getUserEmail();

    default void logout() {
    }

    void sendODSLMessage(ODSLMessage msg, String recipient);
}
