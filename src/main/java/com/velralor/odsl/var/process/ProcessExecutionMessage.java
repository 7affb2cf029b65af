/*
 * Holds the record of one process execution as plain string fields plus an ordered list of phase
 * records. Every setter returns this, so a record can be built in one chained expression. Phases
 * are added one at a time with addPhase into a list that is created with the object and never
 * reassigned. Times such as start, end, triggerTime and date are kept as strings in whatever form
 * the caller supplies.
 */
package com.velralor.odsl.var.process;

import java.util.ArrayList;
import java.util.List;

public class ProcessExecutionMessage {

    /**
     * Identifier of this execution record; parentId links it to the execution that started it.
     */
    private String _id;
    private String parentId;
    private String service;
    private String name;
    private String environment;
    private String trigger;
    private String status;
    private String message;
    private String reason;
    private String start;
    private String triggerTime;
    private String runAs;
    private String end;
    private String date;
    /**
     * Created once per record; phases stay in the order addPhase was called.
     */
    private final List<ProcessExecutionPhaseMessage> phases = new ArrayList<>();

    public String get_id() {
        return _id;
    }

    public ProcessExecutionMessage set_id(String _id) {
        this._id = _id;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public ProcessExecutionMessage setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getService() {
        return service;
    }

    public ProcessExecutionMessage setService(String service) {
        this.service = service;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProcessExecutionMessage setName(String name) {
        this.name = name;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public ProcessExecutionMessage setEnvironment(String environment) {
        this.environment = environment;
        return this;
    }

    public String getTrigger() {
        return trigger;
    }

    public ProcessExecutionMessage setTrigger(String trigger) {
        this.trigger = trigger;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public ProcessExecutionMessage setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ProcessExecutionMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public ProcessExecutionMessage setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getStart() {
        return start;
    }

    public ProcessExecutionMessage setStart(String start) {
        this.start = start;
        return this;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public ProcessExecutionMessage setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
        return this;
    }

    public String getRunAs() {
        return runAs;
    }

    public ProcessExecutionMessage setRunAs(String runAs) {
        this.runAs = runAs;
        return this;
    }

    public String getEnd() {
        return end;
    }

    public ProcessExecutionMessage setEnd(String end) {
        this.end = end;
        return this;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show up in this record.
     */
    public List<ProcessExecutionPhaseMessage> getPhases() {
        return phases;
    }

    /**
     * Appends without checking for duplicates, so adding the same phase twice stores it twice.
     */
    public ProcessExecutionMessage addPhase(ProcessExecutionPhaseMessage phase) {
        phases.add(phase);
        return this;
    }

    public String getDate() {
        return date;
    }

    public ProcessExecutionMessage setDate(String date) {
        this.date = date;
        return this;
    }
}
