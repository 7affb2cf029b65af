/*
 * Stand-in for a file client of azure-storage-file-share: a file in a share folder of LocalShares.
 */
package com.azure.storage.file.share;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ShareFileClient {

    private final String shareName;
    private final String resourcePath;

    ShareFileClient(String shareName, String resourcePath) {
        this.shareName = shareName;
        this.resourcePath = resourcePath;
    }

    private Path file() {
        Path file = LocalShares.resolve(shareName, resourcePath);
        if (!Files.isRegularFile(file)) {
            throw LocalShares.error(404, "ResourceNotFound", "The specified resource does not exist.");
        }
        return file;
    }

    public StorageFileInputStream openInputStream() {
        try {
            return new StorageFileInputStream(Files.newInputStream(file()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Creates the file (or replaces it) with maxSize zero bytes; its folder must exist. */
    public void create(long maxSize) {
        Path file = LocalShares.resolve(shareName, resourcePath);
        if (!Files.isDirectory(file.getParent())) {
            throw LocalShares.error(404, "ParentNotFound", "The specified parent path does not exist.");
        }
        try (RandomAccessFile out = new RandomAccessFile(file.toFile(), "rw")) {
            out.setLength(0);
            out.setLength(maxSize);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes length bytes of data at the start of the created file, which must be long enough. */
    public void upload(InputStream data, long length) {
        Path file = file();
        try (RandomAccessFile out = new RandomAccessFile(file.toFile(), "rw")) {
            if (length > out.length()) {
                throw LocalShares.error(416, "InvalidRange", "The range specified is invalid for the current size of the resource.");
            }
            byte[] bytes = data.readNBytes((int) length);
            if (bytes.length != length) {
                throw new UncheckedIOException(new IOException("The stream holds fewer than " + length + " bytes."));
            }
            out.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
