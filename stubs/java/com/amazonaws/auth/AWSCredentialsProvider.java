/*
 * Stand-in for the AWS SDK credentials provider interface (aws-java-sdk-core). Part of the S3 stand-in.
 */
package com.amazonaws.auth;

public interface AWSCredentialsProvider {

    /** The credentials, or null when there are none (requests are then anonymous). */
    AWSCredentials getCredentials();
}
