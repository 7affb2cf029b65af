/*
 * Plain mutable record of an AWS service error's details: error code and message, HTTP status,
 * retry hints, time, host, region and request identifiers. Every setter returns this, so a caller
 * can build one in a single chained expression, and every getter returns the stored value
 * unchanged.
 */
package com.velralor.odsl.service;

public class AWSError {

    /**
     * All String fields stay null until set, but the three primitive fields have defaults:
     * retryable reads false, statusCode 0 and retryDelay 0.0 on an error whose setters were never
     * called. Callers cannot tell these defaults apart from the same values set explicitly.
     */
    private String code;
    private String message;
    private boolean retryable;
    private int statusCode;
    private String time;
    private String hostname;
    private String region;
    private double retryDelay;
    private String requestId;
    private String extendedRequestId;
    private String cfId;

    public String getCode() {
        return code;
    }

    /**
     * Returns the same instance rather than a copy, so chained calls all modify one object.
     */
    public AWSError setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public AWSError setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public AWSError setRetryable(boolean retryable) {
        this.retryable = retryable;
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public AWSError setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public String getTime() {
        return time;
    }

    public AWSError setTime(String time) {
        this.time = time;
        return this;
    }

    public String getHostname() {
        return hostname;
    }

    public AWSError setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public AWSError setRegion(String region) {
        this.region = region;
        return this;
    }

    public double getRetryDelay() {
        return retryDelay;
    }

    public AWSError setRetryDelay(double retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public AWSError setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getExtendedRequestId() {
        return extendedRequestId;
    }

    public AWSError setExtendedRequestId(String extendedRequestId) {
        this.extendedRequestId = extendedRequestId;
        return this;
    }

    public String getCfId() {
        return cfId;
    }

    public AWSError setCfId(String cfId) {
        this.cfId = cfId;
        return this;
    }
}
