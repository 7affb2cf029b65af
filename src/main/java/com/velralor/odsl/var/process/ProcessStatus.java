/*
 * Holds the outcome that ProcessRunner returns: a status type, an optional message and a
 * timestamp. ExecuteProcess maps these to its status strings. Setters return this for chaining.
 */
package com.velralor.odsl.var.process;

public class ProcessStatus {

    /**
     * ExecuteProcess switches on this, so it must be set before the status is returned.
     */
    private ProcessStatusType status;
    private String message;
    /**
     * ProcessRunner fills this with the current UTC time as a ZonedDateTime string.
     */
    private String timestamp;

    public ProcessStatusType getStatus() {
        return status;
    }

    public ProcessStatus setStatus(ProcessStatusType status) {
        this.status = status;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ProcessStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public ProcessStatus setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
