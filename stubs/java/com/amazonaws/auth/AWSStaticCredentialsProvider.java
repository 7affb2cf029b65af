/*
 * Stand-in for the AWS SDK provider of fixed credentials (aws-java-sdk-core). Part of the S3 stand-in.
 */
package com.amazonaws.auth;

public class AWSStaticCredentialsProvider implements AWSCredentialsProvider {

    private final AWSCredentials credentials;

    public AWSStaticCredentialsProvider(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public AWSCredentials getCredentials() {
        return credentials;
    }
}
