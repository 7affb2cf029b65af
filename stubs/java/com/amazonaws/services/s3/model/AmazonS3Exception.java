/*
 * Stand-in for the error S3 answers with (aws-java-sdk-s3): message, HTTP status and S3 error code.
 * Part of the S3 stand-in.
 */
package com.amazonaws.services.s3.model;

public class AmazonS3Exception extends RuntimeException {

    public AmazonS3Exception(String message, int statusCode, String errorCode) {
        super(message + " (Service: Amazon S3; Status Code: " + statusCode + "; Error Code: " + errorCode + ")");
    }
}
