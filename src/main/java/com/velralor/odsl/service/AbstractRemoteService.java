/*
 * Base for remote services that route REST-style requests to named serverless functions. Each
 * instance builds a table from "METHOD path-template" keys to function names for the context's
 * environment, and subclasses look names up through getLambdaMapping. Construction requires a
 * context and fills the table at once, so the table is complete before any lookup. The class also
 * caches the tenant record, fetched once through the tenant service in the registry, for use by
 * subclasses.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarDynamicObject;

import java.util.Map;
import java.util.TreeMap;

public abstract class AbstractRemoteService implements RemoteService {

    public static final String    DEFAULT_DESTINATION = "default";
    public static final String    DEFAULT_BUCKET      = "walkfares-loader";

    protected OpenDSLContext      context;
    /**
     * Sorted map filled by createLambdaMap; a later put with an equal key replaces the earlier
     * name, so each key maps to exactly one function.
     */
    protected Map<String, String> lambdaMapping       = new TreeMap<>();
    /**
     * Filled lazily by getTenant and kept for the life of this instance; it stays null until a
     * lookup returns a VarDynamicObject.
     */
    protected VarDynamicObject tenant;

    /**
     * The context must not be null, because createLambdaMap reads its environment straight away.
     */
    public AbstractRemoteService(OpenDSLContext context) {
        this.context = context;
        // Runs in the constructor after this class's field initialisers, so lambdaMapping already
        // exists. A subclass override of createLambdaMap runs before that subclass's own field
        // initialisers and constructor body.
        createLambdaMap();
    }

    @Override
    public VarDynamicObject getTenant() {
        // Only a successful lookup is cached. If the tenant service returns null or some other Var
        // type, tenant stays null, this method returns null, and the next call queries the service
        // again.
        if (tenant == null) {
            // The request sets only the context, with no id or options.
            Var v = ServiceRegistry.getService("tenant").get(new ServiceGetRequest().setContext(context));
            if (v != null && v instanceof VarDynamicObject) {
                tenant = (VarDynamicObject) v;
            }
        }
        return tenant;
    }

    protected void createLambdaMap() {
        // A null environment falls back to "prod", so the same key resolves to different function
        // names per environment. With environment "dev" the key "GET /tenant/v1" maps to
        // "tenant-dev-get"; with none set it maps to "tenant-prod-get".
        String env = context.getEnvironment() == null ? "prod" : context.getEnvironment();
        // Each key is the HTTP method, one space, then the path template with placeholders in
        // braces. Each name is resource-environment-action, and the action follows the call: list
        // for a collection GET, get or get-version for a single item, update for a POST of the
        // body, tag for a POST with a tag segment, and delete or delete-version for DELETE.
        lambdaMapping.put("GET /tenant/v1", "tenant-" + env + "-get");
        lambdaMapping.put("POST /tenant/v1", "tenant-" + env + "-update");
        lambdaMapping.put("GET /process/v1", "process-" + env + "-list");
        // Paths that differ only by a trailing {version} or {tag} segment are separate keys, so
        // the caller must pick the template that matches the number of segments it actually has.
        lambdaMapping.put("GET /process/v1/{key}", "process-" + env + "-get");
        lambdaMapping.put("GET /process/v1/{key}/{version}", "process-" + env + "-get-version");
        lambdaMapping.put("POST /process/v1", "process-" + env + "-update");
        lambdaMapping.put("POST /process/v1/{key}/{version}/{tag}", "process-" + env + "-tag");
        lambdaMapping.put("DELETE /process/v1/{key}", "process-" + env + "-delete");
        lambdaMapping.put("DELETE /process/v1/{key}/{version}", "process-" + env + "-delete-version");
        // PUT on a process key maps to the run action, and the separate process-exec path maps to
        // the exec function of the process group.
        lambdaMapping.put("PUT /process/v1/{key}", "process-" + env + "-run");
        lambdaMapping.put("POST /process-exec/v1", "process-" + env + "-exec");
        lambdaMapping.put("GET /calendar/v1/{source}", "calendar-" + env + "-list");
        lambdaMapping.put("GET /calendar/v1/{source}/{key}", "calendar-" + env + "-get");
        lambdaMapping.put("POST /calendar/v1", "calendar-" + env + "-update");
        lambdaMapping.put("DELETE /calendar/v1/{source}/{key}", "calendar-" + env + "-delete");
        lambdaMapping.put("GET /script/v1/{source}", "script-" + env + "-list");
        lambdaMapping.put("GET /script/v1/{source}/{key}", "script-" + env + "-get");
        lambdaMapping.put("GET /script/v1/{source}/{key}/{version}", "script-" + env + "-get-version");
        lambdaMapping.put("POST /script/v1", "script-" + env + "-update");
        lambdaMapping.put("POST /script/v1/{source}/{key}/{version}/{tag}", "script-" + env + "-tag");
        lambdaMapping.put("DELETE /script/v1/{source}/{key}", "script-" + env + "-delete");
        lambdaMapping.put("DELETE /script/v1/{source}/{key}/{version}", "script-" + env + "-delete-version");
        lambdaMapping.put("GET /type/v1/{source}", "type-" + env + "-list");
        lambdaMapping.put("GET /type/v1/{source}/{key}", "type-" + env + "-get");
        lambdaMapping.put("GET /type/v1/{source}/{key}/{version}", "type-" + env + "-get-version");
        lambdaMapping.put("POST /type/v1", "type-" + env + "-update");
        lambdaMapping.put("POST /type/v1/{source}/{key}/{version}/{tag}", "type-" + env + "-tag");
        lambdaMapping.put("DELETE /type/v1/{source}/{key}", "type-" + env + "-delete");
        lambdaMapping.put("DELETE /type/v1/{source}/{key}/{version}", "type-" + env + "-delete-version");
        lambdaMapping.put("GET /object/v1/{source}/{type}", "object-" + env + "-list");
        lambdaMapping.put("GET /object/v1/{source}/{type}/{key}", "object-" + env + "-get");
        lambdaMapping.put("GET /object/v1/{source}/{type}/{key}/{version}", "object-" + env + "-get-version");
        lambdaMapping.put("POST /object/v1", "object-" + env + "-update");
        lambdaMapping.put("POST /object/v1/{source}/{type}/{key}/{version}/{tag}", "object-" + env + "-tag");
        lambdaMapping.put("DELETE /object/v1/{source}/{type}/{key}", "object-" + env + "-delete");
        lambdaMapping.put("DELETE /object/v1/{source}/{type}/{key}/{version}", "object-" + env + "-delete-version");
        // For data, the path with only {source} lists types, while the path with {source}/{type}
        // lists the items of one type.
        lambdaMapping.put("GET /data/v1/{source}", "data-" + env + "-list-types");
        lambdaMapping.put("GET /data/v1/{source}/{type}", "data-" + env + "-list");
        lambdaMapping.put("GET /data/v1/{source}/{type}/{key}", "data-" + env + "-get");
        lambdaMapping.put("GET /data/v1/{source}/{type}/{key}/{version}", "data-" + env + "-get-version");
        lambdaMapping.put("POST /data/v1", "data-" + env + "-update");
        lambdaMapping.put("POST /data/v1/{source}/{type}/{key}/{version}/{tag}", "data-" + env + "-tag");
        lambdaMapping.put("DELETE /data/v1/{source}/{type}/{key}", "data-" + env + "-delete");
        lambdaMapping.put("DELETE /data/v1/{source}/{type}/{key}/{version}", "data-" + env + "-delete-version");
        lambdaMapping.put("GET /action/v1/{source}", "action-" + env + "-list");
        lambdaMapping.put("GET /action/v1/{source}/{key}", "action-" + env + "-get");
        lambdaMapping.put("GET /action/v1/{source}/{key}/{version}", "action-" + env + "-get-version");
        lambdaMapping.put("POST /action/v1", "action-" + env + "-update");
        lambdaMapping.put("POST /action/v1/{source}/{key}/{version}/{tag}", "action-" + env + "-tag");
        lambdaMapping.put("DELETE /action/v1/{source}/{key}", "action-" + env + "-delete");
        lambdaMapping.put("DELETE /action/v1/{source}/{key}/{version}", "action-" + env + "-delete-version");
        lambdaMapping.put("GET /workflow/v1/{source}", "workflow-" + env + "-list");
        lambdaMapping.put("GET /workflow/v1/{source}/{key}", "workflow-" + env + "-get");
        lambdaMapping.put("GET /workflow/v1/{source}/{key}/{version}", "workflow-" + env + "-get-version");
        lambdaMapping.put("POST /workflow/v1", "workflow-" + env + "-update");
        lambdaMapping.put("POST /workflow/v1/{source}/{key}/{version}/{tag}", "workflow-" + env + "-tag");
        lambdaMapping.put("DELETE /workflow/v1/{source}/{key}", "workflow-" + env + "-delete");
        lambdaMapping.put("DELETE /workflow/v1/{source}/{key}/{version}", "workflow-" + env + "-delete-version");
        lambdaMapping.put("GET /transformer/v1/{source}", "transformer-" + env + "-list");
        lambdaMapping.put("GET /transformer/v1/{source}/{key}", "transformer-" + env + "-get");
        lambdaMapping.put("GET /transformer/v1/{source}/{key}/{version}", "transformer-" + env + "-get-version");
        lambdaMapping.put("POST /transformer/v1", "transformer-" + env + "-update");
        lambdaMapping.put("POST /transformer/v1/{source}/{key}/{version}/{tag}", "transformer-" + env + "-tag");
        lambdaMapping.put("DELETE /transformer/v1/{source}/{key}", "transformer-" + env + "-delete");
        lambdaMapping.put("DELETE /transformer/v1/{source}/{key}/{version}", "transformer-" + env + "-delete-version");
        lambdaMapping.put("GET /extractor/v1/{source}", "extractor-" + env + "-list");
        lambdaMapping.put("GET /extractor/v1/{source}/{key}", "extractor-" + env + "-get");
        lambdaMapping.put("GET /extractor/v1/{source}/{key}/{version}", "extractor-" + env + "-get-version");
        lambdaMapping.put("POST /extractor/v1", "extractor-" + env + "-update");
        lambdaMapping.put("POST /extractor/v1/{source}/{key}/{version}/{tag}", "extractor-" + env + "-tag");
        lambdaMapping.put("DELETE /extractor/v1/{source}/{key}", "extractor-" + env + "-delete");
        lambdaMapping.put("DELETE /extractor/v1/{source}/{key}/{version}", "extractor-" + env + "-delete-version");
        lambdaMapping.put("GET /environment/v1", "environment-" + env + "-list");
        lambdaMapping.put("GET /environment/v1/{key}", "environment-" + env + "-get");
        lambdaMapping.put("POST /environment/v1", "environment-" + env + "-update");
        lambdaMapping.put("DELETE /environment/v1/{key}", "environment-" + env + "-delete");
        lambdaMapping.put("GET /queue/v1", "queue-" + env + "-list");
        lambdaMapping.put("GET /queue/v1/{key}", "queue-" + env + "-get");
        lambdaMapping.put("POST /queue/v1", "queue-" + env + "-update");
        lambdaMapping.put("DELETE /queue/v1/{key}", "queue-" + env + "-delete");
        lambdaMapping.put("GET /index/v1/{source}/{type}", "index-" + env + "-list");
        lambdaMapping.put("GET /index/v1/{source}/{type}/{key}", "index-" + env + "-get");
        lambdaMapping.put("POST /index/v1", "index-" + env + "-update");
        lambdaMapping.put("DELETE /index/v1/{source}/{type}/{key}", "index-" + env + "-delete");
        lambdaMapping.put("GET /subscription/v1/{source}", "subscription-" + env + "-list");
        lambdaMapping.put("GET /subscription/v1/{source}/{key}", "subscription-" + env + "-get");
        lambdaMapping.put("POST /subscription/v1", "subscription-" + env + "-update");
        lambdaMapping.put("DELETE /subscription/v1/{source}/{key}", "subscription-" + env + "-delete");
        lambdaMapping.put("GET /audit/v1/{source}", "audit-" + env + "-list");
        lambdaMapping.put("GET /audit/v1/{source}/{key}", "audit-" + env + "-get");
        // The metric path is served by a function in the tenant group rather than by a metric
        // group of its own.
        lambdaMapping.put("POST /metric/v1", "tenant-" + env + "-update-metric");

    }

    /**
     * Exact string lookup with no pattern matching. The argument must be the template form, e.g.
     * "GET /process/v1/{key}", not a path with a concrete key filled in, and any key not in the
     * table returns null.
     */
    protected String getLambdaMapping(String url) {
        return lambdaMapping.get(url);
    }

}
