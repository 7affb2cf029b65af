/*
 * Stand-in for the download stream of azure-storage-file-share: reads a file of a share folder (LocalShares).
 */
package com.azure.storage.file.share;

import java.io.FilterInputStream;
import java.io.InputStream;

public class StorageFileInputStream extends FilterInputStream {

    StorageFileInputStream(InputStream in) {
        super(in);
    }
}
