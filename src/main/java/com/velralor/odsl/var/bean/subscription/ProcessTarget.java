/*
 * Names a process to run when a subscription is fulfilled; Subscription.addProcessTarget creates
 * it, and getName returns the fixed type label.
 */
package com.velralor.odsl.var.bean.subscription;

import com.velralor.odsl.annotations.ODSLProperty;

public class ProcessTarget implements SubscriptionTarget {

    /**
     * Constant type label, distinct from the process name held below.
     */
    private String name = "ProcessTarget";

    @ODSLProperty(description = "The name of the process to run")
    private String process;

    public ProcessTarget(String process) {
        this.process = process;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getProcess() {
        return process;
    }

    public ProcessTarget setProcess(String process) {
        this.process = process;
        return this;
    }

    @Override
    public String toString() {
        return "ProcessTarget["+process+"]";
    }
}
