/*
 * Mutable holder of a user, a timestamp and a reason, with no validation. Each setter returns this
 * so calls can be chained, for example new AuditRecord().setUser(u).setTimestamp(t).setReason(r).
 */
package com.velralor.odsl.audit;

public class AuditRecord {
    private String user;
    private long timestamp;
    private String reason;

    public String getUser() {
        return user;
    }

    public AuditRecord setUser(String user) {
        this.user = user;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AuditRecord setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public AuditRecord setReason(String reason) {
        this.reason = reason;
        return this;
    }
}
