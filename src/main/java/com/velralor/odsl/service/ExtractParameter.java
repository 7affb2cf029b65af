/*
 * Describes one parameter an extract service needs: its code, a description, a type name and
 * whether it may be omitted. Each setter returns this, so a full description can be built in one
 * chained expression.
 */
package com.velralor.odsl.service;

public class ExtractParameter {

    String code;
    String description;
    String type;
    boolean optional;

    public String getCode() {
        return code;
    }

    public ExtractParameter setCode(String code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ExtractParameter setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getType() {
        return type;
    }

    public ExtractParameter setType(String type) {
        this.type = type;
        return this;
    }

    public boolean isOptional() {
        return optional;
    }

    public ExtractParameter setOptional(boolean optional) {
        this.optional = optional;
        return this;
    }
}
