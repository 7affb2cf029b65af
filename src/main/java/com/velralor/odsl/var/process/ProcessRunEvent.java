/*
 * Identifies the process to run by service and key, plus who runs it (runAs) and in which stage
 * and environment. Setters return this for chaining. ExecuteProcess uses service and key for the
 * lookup.
 */
package com.velralor.odsl.var.process;

public class ProcessRunEvent {

    private String service;
    /**
     * Used as the id when ExecuteProcess looks up the process definition.
     */
    private String key;
    private String runAs;
    private String stage;
    private String environment;

    public String getService() {
        return service;
    }

    public ProcessRunEvent setService(String service) {
        this.service = service;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ProcessRunEvent setKey(String key) {
        this.key = key;
        return this;
    }

    public String getRunAs() {
        return runAs;
    }

    public ProcessRunEvent setRunAs(String runAs) {
        this.runAs = runAs;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public ProcessRunEvent setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getStage() {
        return stage;
    }

    public ProcessRunEvent setStage(String stage) {
        this.stage = stage;
        return this;
    }
}
