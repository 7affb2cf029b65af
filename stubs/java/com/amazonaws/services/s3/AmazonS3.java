/*
 * Stand-in for the S3 client interface of the AWS SDK (aws-java-sdk-s3): the calls the code makes.
 * See AmazonS3ClientBuilder for the folder it reads.
 */
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.S3Object;

public interface AmazonS3 {

    S3Object getObject(String bucketName, String key);

    void shutdown();
}
