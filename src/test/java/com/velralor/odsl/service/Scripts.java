package com.velralor.odsl.service;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.OpenDSLWalker;
import com.velralor.odsl.var.Var;

import java.util.logging.Logger;

/** Runs a script as sdk.CLI does: a context signed in through RestRemoteService, then the walker. */
final class Scripts {

    private Scripts() {
    }

    static OpenDSLContext context() {
        OpenDSLContext context = new OpenDSLContext();
        context.setLogger(Logger.getLogger("test"));
        new RestRemoteService(context).setApplication("cli");
        return context;
    }

    /** Runs the script in the context and returns the variable x it sets. */
    static Var x(OpenDSLContext context, String script) {
        new OpenDSLWalker(context, script).start();
        return context.getVariable("x");
    }

    static Var x(String script) {
        return x(context(), script);
    }
}
