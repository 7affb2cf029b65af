/*
 * Stand-in for a share client of azure-storage-file-share: a share folder of LocalShares.
 */
package com.azure.storage.file.share;

public class ShareClient {

    private final String shareName;

    ShareClient(String shareName) {
        this.shareName = shareName;
    }

    public ShareDirectoryClient getDirectoryClient(String directoryName) {
        return new ShareDirectoryClient(shareName, directoryName);
    }
}
