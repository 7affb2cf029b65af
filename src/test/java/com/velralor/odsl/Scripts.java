package com.velralor.odsl;

import com.velralor.odsl.infra.Environments;
import com.velralor.odsl.service.RestRemoteService;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.api.ApiServer;

/**
 * Runs a script as the program does: a new context, the remote service that signs in on it, and a
 * walker over the script. Returns the context, so tests read the script's variables from it. The
 * API stand-in is started once for the test run, and the prod stage points at it.
 */
public final class Scripts {

    private static ApiServer api;

    private Scripts() {
    }

    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                api = ApiServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Environments.get("prod").setApi(api.getUrl());
        }
        return api;
    }

    public static OpenDSLContext run(String script) {
        return run(new OpenDSLContext(), script);
    }

    /** Runs the script on a context the caller has set up (a runtime environment, a logger). */
    public static OpenDSLContext run(OpenDSLContext context, String script) {
        api();
        new RestRemoteService(context);
        new OpenDSLWalker(context, script).start();
        return context;
    }

    public static String value(OpenDSLContext context, String name) {
        return context.getVariable(name).SCALAR().getValue();
    }
}
