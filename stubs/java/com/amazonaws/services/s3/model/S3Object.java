/*
 * Stand-in for an S3 object of the AWS SDK (aws-java-sdk-s3): its content stream. Part of the S3 stand-in.
 */
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {

    private final S3ObjectInputStream content;

    public S3Object(InputStream content) {
        this.content = new S3ObjectInputStream(content);
    }

    public S3ObjectInputStream getObjectContent() {
        return content;
    }
}
