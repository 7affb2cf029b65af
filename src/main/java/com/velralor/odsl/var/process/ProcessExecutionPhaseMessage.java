/*
 * Holds the record of one execution phase: its name, start and end strings, status and message,
 * plus the log lines gathered for it. Setters return this for chaining.
 */
package com.velralor.odsl.var.process;

import java.util.ArrayList;
import java.util.List;

public class ProcessExecutionPhaseMessage {

    private String name;
    private String start;
    private String status;
    private String message;
    private String end;
    /**
     * Log lines in the order addLog was called; getLog returns this same list, not a copy.
     */
    private final List<String> log = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ProcessExecutionPhaseMessage setName(String name) {
        this.name = name;
        return this;
    }

    public String getStart() {
        return start;
    }

    public ProcessExecutionPhaseMessage setStart(String start) {
        this.start = start;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public ProcessExecutionPhaseMessage setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ProcessExecutionPhaseMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getEnd() {
        return end;
    }

    public ProcessExecutionPhaseMessage setEnd(String end) {
        this.end = end;
        return this;
    }

    public List<String> getLog() {
        return log;
    }

    /**
     * Appends one line and keeps any earlier entries.
     */
    public ProcessExecutionPhaseMessage addLog(String log) {
        this.log.add(log);
        return this;
    }

}
