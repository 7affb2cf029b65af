/*
 * Stand-in for the share client builder of azure-storage-file-share, over the share folders of LocalShares.
 */
package com.azure.storage.file.share;

public class ShareClientBuilder {

    private String shareName;

    public ShareClientBuilder connectionString(String connectionString) {
        LocalShares.checkConnectionString(connectionString);
        return this;
    }

    public ShareClientBuilder shareName(String shareName) {
        this.shareName = shareName;
        return this;
    }

    public ShareClient buildClient() {
        if (shareName == null) {
            throw new NullPointerException("'shareName' cannot be null.");
        }
        return new ShareClient(shareName);
    }
}
