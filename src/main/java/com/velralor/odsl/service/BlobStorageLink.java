/*
 * Fluent holder that locates a stored blob by service, container and key; each setter returns this
 * for chaining, and _type is fixed to "BlobStorageLink" with no accessor in this class.
 */
package com.velralor.odsl.service;

public class BlobStorageLink {

    private String _type     = "BlobStorageLink";
    private String service;
    private String container;
    private String key;

    public String getService() {
        return service;
    }

    public BlobStorageLink setService(String service) {
        this.service = service;
        return this;
    }

    public String getContainer() {
        return container;
    }

    public BlobStorageLink setContainer(String container) {
        this.container = container;
        return this;
    }

    public String getKey() {
        return key;
    }

    public BlobStorageLink setKey(String key) {
        this.key = key;
        return this;
    }
}
