/*
 * Stand-in for the S3 client builder of the AWS SDK (aws-java-sdk-s3). The S3 stand-in serves objects from a folder on
 * this machine instead of AWS: bucket "b", key "k" is the file <root>/b/k.
 *
 * Settings, each read as a JVM system property first, then as an environment variable:
 *   ODSL_S3_ROOT        the folder holding one folder per bucket (default ${user.home}/.odsl/s3)
 *   ODSL_S3_ACCESS_KEY  with ODSL_S3_SECRET_KEY, the only key pair a request may carry; a request with another pair
 *   ODSL_S3_SECRET_KEY  or none is refused as "Access Denied" (default: unset, any or no credentials are accepted)
 * The region is not used: every region reads the same folder.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AmazonS3ClientBuilder {

    private AWSCredentialsProvider credentials;

    private AmazonS3ClientBuilder() {
    }

    public static AmazonS3ClientBuilder standard() {
        return new AmazonS3ClientBuilder();
    }

    public AmazonS3ClientBuilder withCredentials(AWSCredentialsProvider credentials) {
        this.credentials = credentials;
        return this;
    }

    public AmazonS3ClientBuilder withRegion(String region) {
        return this;
    }

    public AmazonS3 build() {
        return new LocalS3Client(credentials);
    }

    static String setting(String name, String defaultValue) {
        String value = System.getProperty(name);
        if (value == null) {
            value = System.getenv(name);
        }
        return value == null ? defaultValue : value;
    }
}
