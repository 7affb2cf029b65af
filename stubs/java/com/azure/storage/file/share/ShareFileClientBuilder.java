/*
 * Stand-in for the file client builder of azure-storage-file-share, over the share folders of LocalShares: the share
 * and path come from shareName/resourcePath with a connection string, or from an endpoint URL.
 */
package com.azure.storage.file.share;

public class ShareFileClientBuilder {

    private String shareName;
    private String resourcePath;

    public ShareFileClientBuilder connectionString(String connectionString) {
        LocalShares.checkConnectionString(connectionString);
        return this;
    }

    public ShareFileClientBuilder shareName(String shareName) {
        this.shareName = shareName;
        return this;
    }

    public ShareFileClientBuilder resourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
        return this;
    }

    public ShareFileClientBuilder endpoint(String endpoint) {
        String[] parts = LocalShares.splitEndpoint(endpoint);
        this.shareName = parts[0];
        this.resourcePath = parts[1];
        return this;
    }

    public ShareFileClient buildFileClient() {
        if (shareName == null || resourcePath == null) {
            throw new NullPointerException("'shareName' and 'resourcePath' cannot be null.");
        }
        return new ShareFileClient(shareName, resourcePath);
    }
}
