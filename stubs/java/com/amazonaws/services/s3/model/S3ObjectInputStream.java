/*
 * Stand-in for the content stream of an S3 object (aws-java-sdk-s3). Part of the S3 stand-in.
 */
package com.amazonaws.services.s3.model;

import java.io.FilterInputStream;
import java.io.InputStream;

public class S3ObjectInputStream extends FilterInputStream {

    S3ObjectInputStream(InputStream in) {
        super(in);
    }
}
