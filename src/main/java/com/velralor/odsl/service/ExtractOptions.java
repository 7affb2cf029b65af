/*
 * Holds extraction settings; truncateBytes starts at 8192, and the setter returns this so calls
 * can be chained.
 */
package com.velralor.odsl.service;

public class ExtractOptions {

    int truncateBytes;

    public ExtractOptions() {
        this.truncateBytes = 8192;
    }

    public int getTruncateBytes() {
        return truncateBytes;
    }

    public ExtractOptions setTruncateBytes(int truncateBytes) {
        this.truncateBytes = truncateBytes;
        return this;
    }
}
