/*
 * Wraps one OpenDSLContext and a RestRemoteService built from it, and exposes login, read, list
 * and save calls over named services. Each data call builds a request carrying the shared context,
 * looks the service up by name in ServiceRegistry and forwards the request to it. Filters passed
 * to list are first turned into JSON text by an ODSLQuery parse bound to the same context. The
 * messaging, RTD and curve manager helpers are each given this instance, so they see its context
 * and can log in through it.
 */
package sdk;

import com.google.gson.JsonElement;
import com.velralor.odsl.ODSLQuery;
import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLVarVisitor;
import com.velralor.odsl.service.OpenDSLService;
import com.velralor.odsl.service.RestRemoteService;
import com.velralor.odsl.service.ServiceGetListRequest;
import com.velralor.odsl.service.ServiceGetRequest;
import com.velralor.odsl.service.ServiceRegistry;
import com.velralor.odsl.service.ServiceSaveRequest;
import com.velralor.odsl.var.Paging;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VariableParser;

import java.util.List;

public class ODSL {
    /**
     * Shared by every request, parser and helper built here; setStage changes it in place, while
     * clean swaps in a new one.
     */
    OpenDSLContext context = new OpenDSLContext();
    RestRemoteService remote;

    /**
     * Requests built after this use the fresh context, but objects that already copied values from
     * the old one keep them.
     */
    public void clean() {
        context = new OpenDSLContext();
        remote = new RestRemoteService(context);
    }

    /**
     * Each call builds a new RestRemoteService on the current context and returns the token from
     * its security object.
     */
    public String login() {
        // Use client credentials from the environment when all of them are set
        if(System.getenv("ODSL_CLIENT_ID") != null && System.getenv("ODSL_CLIENT_SECRET") != null && System.getenv("ODSL_CLIENT_TENANT") != null)
            return loginWithSecret(System.getenv("ODSL_CLIENT_TENANT"), System.getenv("ODSL_CLIENT_ID"), System.getenv("ODSL_CLIENT_SECRET"));
        remote = new RestRemoteService(context);
        return remote.getSecurity().gettoken();
    }

    public String loginWithSecret(String tenant, String clientId, String secret) {
        // The properties are set before the RestRemoteService is constructed, so they are already
        // present when it is built and asked for a token.
        System.setProperty("ODSL_CLIENT_TENANT", tenant) ;
        System.setProperty("ODSL_CLIENT_ID", clientId) ;
        System.setProperty("ODSL_CLIENT_SECRET", secret) ;
        remote = new RestRemoteService(context);
        return remote.getSecurity().gettoken();
    }

    public void logout() {
        // A fresh remote is created before logging out, as for login.
        remote = new RestRemoteService(context);
        remote.getSecurity().logout();
    }

    public void setStage(String stage) {
        this.context.setEnvironment(stage);
    }

    public OpenDSLContext getContext() {
        return context;
    }

    /**
     * The request takes this instance's context; the service name selects which registered
     * implementation handles it.
     */
    public Var get(String service, String source, String id) {
        ServiceGetRequest request = new ServiceGetRequest().setContext(context).setSource(source).setId(id);
        OpenDSLService os = ServiceRegistry.getService(service);
        return os.get(request);
    }

    /**
     * The caller's request is forwarded unchanged, including whatever context it carries.
     */
    public Var get(String service, ServiceGetRequest request) {
        OpenDSLService os = ServiceRegistry.getService(service);
        return os.get(request);
    }

    public List<Var> list(String service, String source, String filter) {
        // A null filter skips conversion and reaches the request as null; otherwise the raw and
        // converted text are both printed.
        if(filter != null) {
            System.out.println("filter-in: " + filter);
            filter = createFilter(filter);
            System.out.println("filter-out: " + filter);
        }
        // Paging is always Paging.DEFAULT() here; build a ServiceGetListRequest and use the other
        // overload for different paging.
        ServiceGetListRequest request = new ServiceGetListRequest().setContext(context).setSource(source).setFilter(filter).setPaging(Paging.DEFAULT());
        OpenDSLService os = ServiceRegistry.getService(service);
        return os.getList(request);
    }

    public List<Var> list(String service, ServiceGetListRequest request) {
        OpenDSLService os = ServiceRegistry.getService(service);
        return os.getList(request);
    }

    public void update(String service, String source, Var var) {
        ServiceSaveRequest sr = new ServiceSaveRequest().setContext(context).setSource(source).setVar(var);
        update(service, sr);
    }

    public void update(String service, String source, Var var, String options) {
        // The single options string is wrapped as a one-element array.
        ServiceSaveRequest sr = new ServiceSaveRequest().setContext(context).setSource(source).setVar(var).setOptions(new String[] {options});
        update(service, sr);
    }

    public void update(String service, ServiceSaveRequest request) {
        OpenDSLService os = ServiceRegistry.getService(service);
        os.save(request);
    }

    public String createFilter(String filter) {
        OpenDSLVarVisitor visitor = new OpenDSLVarVisitor(context);
        // The visitor is bound to the current context, so the JSON produced depends on the context
        // at call time.
        JsonElement json = new ODSLQuery(visitor).parse(filter);
        return json.toString();
    }

    /**
     * A new parser is made on each call, bound to the current context.
     */
    public VariableParser getVariableParser() {
        return new VariableParser().setContext(context);
    }

    public Messaging messaging() {
        return new Messaging(this);
    }

    public RTD RTD() {
        return new RTD(this);
    }

    public CurveManager curveManager() {
        return new CurveManager(this);
    }
}
