/*
 * Stand-in for the resource part of an ARN (aws-java-sdk-core): "type/resource/qualifier" (or with ':'), where the
 * qualifier is all that follows the second separator. Part of the S3 stand-in.
 */
package com.amazonaws.arn;

public class ArnResource {

    private final String resourceType;
    private final String resource;
    private final String qualifier;

    private ArnResource(String resourceType, String resource, String qualifier) {
        this.resourceType = resourceType;
        this.resource = resource;
        this.qualifier = qualifier;
    }

    static ArnResource fromString(String text) {
        int first = -1;
        for (int i = 0; i < text.length() && first < 0; i++) {
            if (text.charAt(i) == '/' || text.charAt(i) == ':') {
                first = i;
            }
        }
        if (first < 0) {
            return new ArnResource(null, text, null);
        }
        char separator = text.charAt(first);
        int second = text.indexOf(separator, first + 1);
        if (second < 0) {
            return new ArnResource(text.substring(0, first), text.substring(first + 1), null);
        }
        return new ArnResource(text.substring(0, first), text.substring(first + 1, second), text.substring(second + 1));
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getResource() {
        return resource;
    }

    public String getQualifier() {
        return qualifier;
    }
}
