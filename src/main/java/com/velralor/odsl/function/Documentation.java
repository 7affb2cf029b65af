/*
 * Holds a documentation text together with its kind, and the two factories fix the kind to
 * markdown or plaintext.
 */
package com.velralor.odsl.function;

public class Documentation {
    private String kind;
    private String value;

    public static Documentation Markdown(String value){
        return new Documentation().setKind("markdown").setValue(value);
    }
    public static Documentation Plain(String value){
        return new Documentation().setKind("plaintext").setValue(value);
    }

    public String getKind() {
        return kind;
    }

    /**
     * Setters return this so the factories can set kind and value in one chained expression.
     */
    public Documentation setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public String getValue() {
        return value;
    }

    public Documentation setValue(String value) {
        this.value = value;
        return this;
    }
}
