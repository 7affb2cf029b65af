/*
 * Stand-in for the AWS SDK default credentials chain (aws-java-sdk-core): the key pair of the environment variables
 * AWS_ACCESS_KEY_ID / AWS_SECRET_ACCESS_KEY, else of the system properties aws.accessKeyId / aws.secretKey, else none.
 * Part of the S3 stand-in.
 */
package com.amazonaws.auth;

public class DefaultAWSCredentialsProviderChain implements AWSCredentialsProvider {

    @Override
    public AWSCredentials getCredentials() {
        String access = System.getenv("AWS_ACCESS_KEY_ID");
        String secret = System.getenv("AWS_SECRET_ACCESS_KEY");
        if (access == null || secret == null) {
            access = System.getProperty("aws.accessKeyId");
            secret = System.getProperty("aws.secretKey");
        }
        return access == null || secret == null ? null : new BasicAWSCredentials(access, secret);
    }
}
