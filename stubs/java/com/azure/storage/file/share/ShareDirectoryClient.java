/*
 * Stand-in for a directory client of azure-storage-file-share: a folder inside a share folder of LocalShares.
 */
package com.azure.storage.file.share;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ShareDirectoryClient {

    private final String shareName;
    private final String directoryName;

    ShareDirectoryClient(String shareName, String directoryName) {
        this.shareName = shareName;
        this.directoryName = directoryName;
    }

    public boolean exists() {
        return Files.isDirectory(LocalShares.resolve(shareName, directoryName));
    }

    /** Creates the directory; its parent must exist and it must not. */
    public void create() {
        Path dir = LocalShares.resolve(shareName, directoryName);
        if (Files.exists(dir)) {
            throw LocalShares.error(409, "ResourceAlreadyExists", "The specified resource already exists.");
        }
        if (!Files.isDirectory(dir.getParent())) {
            throw LocalShares.error(404, "ParentNotFound", "The specified parent path does not exist.");
        }
        try {
            Files.createDirectory(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
