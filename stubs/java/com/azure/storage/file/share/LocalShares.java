/*
 * Stand-in for the Azure Files service behind the file-share client (azure-storage-file-share): shares are folders on
 * this machine, share "s", path "d/f.json" is the file <root>/s/d/f.json.
 *
 * Setting, read as a JVM system property first, then as an environment variable:
 *   ODSL_AZFILE_ROOT  the folder holding one folder per share (default ${user.home}/.odsl/azfile)
 * A share must exist as a folder; the account named by a connection string or an endpoint URL picks no other folder,
 * and the SAS of an endpoint URL is not checked.
 */
package com.azure.storage.file.share;

import com.azure.storage.file.share.models.ShareStorageException;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class LocalShares {

    private LocalShares() {
    }

    static Path root() {
        String root = System.getProperty("ODSL_AZFILE_ROOT");
        if (root == null) {
            root = System.getenv("ODSL_AZFILE_ROOT");
        }
        return (root != null ? Paths.get(root) : Paths.get(System.getProperty("user.home"), ".odsl", "azfile"))
                .toAbsolutePath().normalize();
    }

    /** Checks "AccountName=...;AccountKey=...;..." as the service's connection-string parser would. */
    static String checkConnectionString(String connectionString) {
        if (connectionString == null) {
            throw new NullPointerException("'connectionString' cannot be null.");
        }
        for (String pair : connectionString.split(";")) {
            if (pair.trim().startsWith("AccountName=") && pair.trim().length() > "AccountName=".length()) {
                return connectionString;
            }
        }
        throw new IllegalArgumentException("Invalid connection string: no AccountName.");
    }

    /** The share and path of an endpoint URL "https://account.../share/dir/file?sas". */
    static String[] splitEndpoint(String endpoint) {
        try {
            String[] parts = new URL(endpoint).getPath().replaceFirst("^/", "").split("/", 2);
            if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                throw new IllegalArgumentException("The endpoint names no share and file: " + endpoint);
            }
            return parts;
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("The Azure Storage endpoint url is malformed.", e);
        }
    }

    /** The folder of a share, which must exist. */
    static Path share(String shareName) {
        Path root = root();
        Path share = root.resolve(shareName).normalize();
        if (!root.equals(share.getParent()) || !Files.isDirectory(share)) {
            throw error(404, "ShareNotFound", "The specified share does not exist.");
        }
        return share;
    }

    /** A path inside a share; one that leaves it is not found. */
    static Path resolve(String shareName, String resourcePath) {
        Path share = share(shareName);
        Path path = share.resolve(resourcePath).normalize();
        if (!path.startsWith(share) || path.equals(share)) {
            throw error(404, "ResourceNotFound", "The specified resource does not exist.");
        }
        return path;
    }

    static ShareStorageException error(int status, String code, String message) {
        return new ShareStorageException("Status code " + status + ", " + code + ": " + message);
    }
}
