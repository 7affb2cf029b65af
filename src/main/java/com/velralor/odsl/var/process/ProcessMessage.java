/*
 * Builds the messages that report a process's progress on the "process-execution" channel. They
 * fill fields inherited from ODSLMessage plus process-specific ones. The public constructor copies
 * ids, user, tenant and environments from the context and service, name and type from the process,
 * and starts with status "running". The UNKNOWN_PROCESS and FAILED_PROCESS factories use the
 * package-private constructor and fill only what those cases need. Status values are normalised by
 * setStatus. addDataReference builds a lazily created JSON index of references grouped by data
 * type and date.
 */
package com.velralor.odsl.var.process;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velralor.odsl.ODSLMessage;
import com.velralor.odsl.OpenDSLContext;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

public class ProcessMessage extends ODSLMessage {

    private String service;
    private String name;
    private String phase;
    private String status;
    private String trigger;
    private String triggerTime;
    private String reason;
    private ProcessFailReport failReport;

    /**
     * Stays null until the first addDataReference call creates it with empty "curves" and "series"
     * objects.
     */
    private JsonObject data = null;

    /**
     * Leaves every field unset, so the factories must call now() and set the fields they need
     * themselves.
     */
    ProcessMessage() {

    }

    public ProcessMessage(VarProcess process, OpenDSLContext context) {

        // Stamps the creation time before any other field is copied.
        now();
        this.type = "PROCESS";
        this.id = context.getExecutionId();
        this.parentId = context.getParentExecutionId();
        this.user = context.getCurrentUserEmail();
        this.tenantid = context.getCurrentTenantId();
        this.service = process.getService();
        this.name = process.getName();
        this.type = process.getProcessType().toString();
        this.stage = context.getEnvironment();
        this.environment = context.getUserEnvironment();
        // A reference expression naming the process, e.g. a process named "daily" gives
        // ${process:'daily'}.
        this.ref = "${process:'" + process.getName() + "'}";
        this.status = "running";
        // Run information is optional; without it, trigger, triggerTime and reason stay null.
        if (process.getRunInformation() != null) {
            this.trigger = process.getRunInformation().get("trigger");
            this.triggerTime = process.getRunInformation().get("triggerTime");
            this.reason = process.getRunInformation().get("reason");
        }
        // May be null when the context has recorded no failure.
        this.failReport = context.getProcessFailReport();
    }

    /**
     * Leaves status unset (null) and has no fail report, because only the requested service and
     * name are known.
     */
    public static ProcessMessage UNKNOWN_PROCESS(OpenDSLContext context, String service, String name) {

        return new ProcessMessage()
            .now()
            .setId(context.getExecutionId())
            .setService(service)
            .setName(name)
            .setUser(context.getCurrentUserEmail())
            .setTenantid(context.getCurrentTenantId())
            .setStage(context.getEnvironment())
            .setEnvironment(context.getUserEnvironment())
            .setMessage("Process doesn't exist");
    }

    /**
     * Unlike UNKNOWN_PROCESS, this sets no service. It fixes status to "failed" and attaches
     * whatever fail report the context holds.
     */
    public static ProcessMessage FAILED_PROCESS(OpenDSLContext context, String name, String message) {

        return new ProcessMessage()
                .now()
                .setId(context.getExecutionId())
                .setName(name)
                .setUser(context.getCurrentUserEmail())
                .setTenantid(context.getCurrentTenantId())
                .setStage(context.getEnvironment())
                .setEnvironment(context.getUserEnvironment())
                .setStatus("failed")
                .setFailReport(context.getProcessFailReport())
                .setMessage(message);
    }

    /**
     * Uses UTC wall-clock time in ISO-8601 form without a zone offset, and returns this so it can
     * start a chain.
     */
    public ProcessMessage now() {
        this.timestamp = LocalDateTime.now(ZoneId.of("UTC")).toString();
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ProcessMessage setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public ProcessMessage setUser(String user) {
        this.user = user;
        return this;
    }

    @Override
    public String getTenantid() {
        return tenantid;
    }

    @Override
    public ProcessMessage setTenantid(String tenantid) {
        this.tenantid = tenantid;
        return this;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public ProcessMessage setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getService() {
        return service;
    }

    public ProcessMessage setService(String service) {
        this.service = service;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProcessMessage setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public ProcessMessage setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getStage() {
        return stage;
    }

    @Override
    public ProcessMessage setStage(String stage) {
        this.stage = stage;
        return this;
    }

    @Override
    public String getEnvironment() {
        return environment;
    }

    @Override
    public ProcessMessage setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getPhase() {
        return phase;
    }

    public ProcessMessage setPhase(String phase) {
        this.phase = phase;
        return this;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only the eight listed values are kept. Matching is case-sensitive, so "complete" or "Failed"
     * is stored as "success". A null argument throws NullPointerException in the string switch.
     */
    public ProcessMessage setStatus(String status) {
        switch (status) {
            case "triggered":
            case "start":
            case "waiting":
            case "running":
            case "retrying":
            case "reschedule":
            case "failed":
            case "success":
                break;
            default:
                status = "success";
                break;
        }
        this.status = status;
        return this;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public ProcessMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public List<String> getLog() {
        return log;
    }

    @Override
    public String getRef() {
        return ref;
    }

    @Override
    public ProcessMessage setRef(String ref) {
        this.ref = ref;
        return this;
    }

    public String getTrigger() {
        return trigger;
    }

    public ProcessMessage setTrigger(String trigger) {
        this.trigger = trigger;
        return this;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public ProcessMessage setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public ProcessMessage setReason(String reason) {
        this.reason = reason;
        return this;
    }

    /**
     * Files ref under data[datatype][date], creating the date's array the first time that date is
     * seen. For example, two calls with datatype "curves", date "d1" and refs "a" then "a" leave
     * "curves": {"d1": ["a","a"]}, because duplicates are kept.
     */
    public void addDataReference(String datatype, String date, String ref) {

        if (data == null) {
            data = new JsonObject();
            data.add("curves", new JsonObject());
            data.add("series", new JsonObject());
        }

        // Only "curves" and "series" exist; any other datatype makes get return null, and
        // getAsJsonObject then throws.
        JsonObject d = data.get(datatype).getAsJsonObject();

        if (!d.has(date)) {
            d.add(date, new JsonArray());
        }

        d.get(date).getAsJsonArray().add(ref);
    }

    public ProcessFailReport getFailReport() {
        return failReport;
    }

    public ProcessMessage setFailReport(ProcessFailReport failReport) {
        this.failReport = failReport;
        return this;
    }
}
