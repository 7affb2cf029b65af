package com.velralor.odsl;

import com.velralor.odsl.service.RestRemoteService;

/**
 * Runs a script as the program does: a new context, the remote service that signs in on it, and a
 * walker over the script. Returns the context, so tests read the script's variables from it.
 */
public final class Scripts {

    private Scripts() {
    }

    public static OpenDSLContext run(String script) {
        OpenDSLContext context = new OpenDSLContext();
        new RestRemoteService(context);
        new OpenDSLWalker(context, script).start();
        return context;
    }

    public static String value(OpenDSLContext context, String name) {
        return context.getVariable(name).SCALAR().getValue();
    }
}
