/*
 * Names a script to run when a subscription is fulfilled; Subscription.addScriptTarget passes its
 * name argument in as the script.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;

public class ScriptTarget implements SubscriptionTarget{

    /**
     * Fixed type label; getName returns this, not the script name.
     */
    private String name = "ScriptTarget";

    @ODSLProperty(description = "The name of the script to run")
    private String script;

    public ScriptTarget(String script) {
        this.script = script;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getScript() {
        return script;
    }

    public ScriptTarget setScript(String script) {
        this.script = script;
        return this;
    }

    @Override
    public String toString() {
        return "ScriptTarget["+script+"]";
    }
}
