/*
 * Stand-in for the error of azure-storage-file-share: status and error code in the message (see LocalShares).
 */
package com.azure.storage.file.share.models;

public class ShareStorageException extends RuntimeException {

    public ShareStorageException(String message) {
        super(message);
    }
}
