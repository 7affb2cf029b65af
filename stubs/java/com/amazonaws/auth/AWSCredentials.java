/*
 * Stand-in for the AWS SDK credentials interface (aws-java-sdk-core). Part of the S3 stand-in.
 */
package com.amazonaws.auth;

public interface AWSCredentials {

    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
