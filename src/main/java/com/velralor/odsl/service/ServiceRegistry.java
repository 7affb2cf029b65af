/*
 * Finds the OpenDSLService and ExtractService implementations that java.util.ServiceLoader can see
 * and keeps them in two static maps keyed by each service's getName(). Every lookup builds the
 * maps on first use, so no explicit start-up call is needed, and initialise can be called again to
 * rebuild them. getServiceForVar picks a service name from a Var's type and concrete class and
 * resolves it through getService, which throws for any name that is not registered.
 */
package com.velralor.odsl.service;

import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.bean.Queue;
import com.velralor.odsl.var.bean.subscription.Subscription;
import com.velralor.odsl.var.curve.VarCurveGroup;
import com.velralor.odsl.var.process.VarBatch;
import com.velralor.odsl.var.process.VarProcess;
import com.velralor.odsl.var.report.VarReportCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class ServiceRegistry {
    private static Map<String, OpenDSLService> services;
    private static Map<String, ExtractService> extractors;
    /**
     * Creates fresh maps on each call, so a second call drops everything registered before and
     * loads again. Each OpenDSLService has initialise() called before it is stored, and when two
     * services share a name only the one loaded last is kept. Extract services are stored without
     * any initialise call.
     */
    public static synchronized void initialise() {
        services = new HashMap<>();
        extractors = new HashMap<>();
        // Uses this class's own class loader, not the thread context loader, to find provider
        // entries.
        ServiceLoader<OpenDSLService> loader = ServiceLoader.load(OpenDSLService.class, ServiceRegistry.class.getClassLoader());
        loader.forEach(service -> {
            service.initialise();
            services.put(service.getName(), service);
        });
        ServiceLoader<ExtractService> eloader = ServiceLoader.load(ExtractService.class, ServiceRegistry.class.getClassLoader());
        eloader.forEach(service -> extractors.put(service.getName(), service));
    }
    public static synchronized OpenDSLService getService(String name) {
        if (services == null) initialise();
        OpenDSLService service = services.get(name);
        // An unknown name raises SERVICE_EXISTS_ERROR and is never returned as null.
        if (service == null) throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_EXISTS_ERROR, name);
        return service;
    }

    public static synchronized ExtractService getExtractService(String name) {
        if (extractors == null) initialise();
        ExtractService service = extractors.get(name);
        if (service == null) throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_EXISTS_ERROR, name);
        return service;
    }
    
    public static synchronized List<String> getServiceNames() {
        if (services == null) initialise();
        // Returns a copy, so callers can change the list without affecting the registry. The order
        // follows the HashMap and is not sorted.
        return new ArrayList<String>(services.keySet());
    }

    public static synchronized List<String> getExtractServiceNames() {
        if (extractors == null) initialise();
        return new ArrayList<String>(extractors.keySet());
    }

    /**
     * Returns null when no service fits: a List that is not a VarBatch, a Custom var that is not a
     * VarProcess, a VarObjectWrapper holding anything other than a Subscription or Queue, or a
     * type the switch does not list. For example, a VarObjectWrapper whose present object is a
     * Subscription resolves to "subscription".
     */
    public static OpenDSLService getServiceForVar(Var var) {
        if (services == null) initialise();
        switch (var.getType()) {
            case List:
                if (var instanceof VarBatch) {
                    return getService("batch");
                }
                break;
            case Object:
                // Wrappers are tested before VarCurveGroup and before the general "object"
                // fallback, so a wrapper never reaches either of those.
                if (var instanceof VarObjectWrapper) {
                    Object obj = ((VarObjectWrapper)var).getPresent();
                    if (obj instanceof Subscription) {
                        return getService("subscription");
                    }
                    if (obj instanceof Queue) {
                        return getService("queue");
                    }
                    return null;
                }
                if (var instanceof VarCurveGroup) {
                    return getService("curve");
                }
                return getService("object");
            case Type:
                return getService("type");
            case Index:
                return getService("index");
            case Calendar:
                return getService("calendar");
            case Expiry:
                return getService("expiry");
            case Script:
                return getService("script");
            case Custom:
                if (var instanceof VarProcess) {
                    return getService("process");
                }
                break;
            case Workflow:
                return getService("workflow");
            case Action:
                return getService("action");
            case Transformer:
                return getService("transformer");
            case Extractor:
                return getService("extractor");
            case Declared:
                return getService("object");
            case Task:
                return getService("task");
            case ReportConfiguration:
                return getService("reportconfig");
            case Report:
                if (var instanceof VarReportCreator) {
                    return getService("reportcreator");
                }
                return getService("report");
            case SecurityPolicy:
                return getService("policy");
        }
        return null;
    }
}
