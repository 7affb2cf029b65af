/*
 * Holds the result of a remote call: status code, message body, action, content type, invocation
 * id and an AWSError. Setters return this, so a response can be built in one expression.
 */
package com.velralor.odsl.service;

public class ServiceResponse {
    /**
     * The fields are package-private, so classes in this package can read or set them directly.
     * statuscode starts at 0 and the other fields start as null until set.
     */
    int statuscode;
    String message;
    String action;
    String contentType;
    String invocationId;
    AWSError error;

    public int getStatuscode() {
        return statuscode;
    }

    public ServiceResponse setStatuscode(int statuscode) {
        this.statuscode = statuscode;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ServiceResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public AWSError getError() {
        return error;
    }

    public ServiceResponse setError(AWSError error) {
        this.error = error;
        return this;
    }

    public String getAction() {
        return action;
    }

    public ServiceResponse setAction(String action) {
        this.action = action;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public ServiceResponse setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getInvocationId() {
        return invocationId;
    }

    public ServiceResponse setInvocationId(String invocationId) {
        this.invocationId = invocationId;
        return this;
    }
}
