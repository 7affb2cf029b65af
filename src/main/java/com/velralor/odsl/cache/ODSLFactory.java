/*
 * Builds service requests bound to a fixed context and sends them to the service registered under
 * a fixed name, casting the results to T. get sends a single-id request; getList sends a source,
 * an optional filter and paging, and the one-argument form uses no filter and Paging.NONE().
 */
package com.velralor.odsl.cache;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.service.ServiceGetListRequest;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;

import java.util.List;
import java.util.Objects;

public class ODSLFactory<T extends Var> {
    private final OpenDSLContext context;
    private final String service;

    public ODSLFactory(OpenDSLContext context,String service) {
        this.context = context;
        this.service = service;
    }

    public T get(String id) {
        ServiceGetRequest r = new ServiceGetRequest().setContext(context).setId(id);
        return (T) ServiceRegistry.getService(service).get(r);
    }

    public List<T> getList(String source) {
        return getList(source,null,Paging.NONE());
    }

    public List<T> getList(String source,String filter,Paging paging) {
        // source and paging must be non-null, while filter may be null.
        Objects.requireNonNull(source);
        Objects.requireNonNull(paging);
        ServiceGetListRequest r = new ServiceGetListRequest().setContext(context).setPaging(paging).setSource(source).setFilter(filter);
        // The cast is unchecked: elements are not tested against T here, so a mismatch only shows
        // when a caller uses an element.
        return (List<T>) (List) ServiceRegistry.getService(service).getList(r);
    }


}
