/*
 * Stand-in for the S3 client of the AWS SDK (aws-java-sdk-s3): reads objects from the folder named by ODSL_S3_ROOT
 * (see AmazonS3ClientBuilder) and fails as S3 does (404 NoSuchBucket / NoSuchKey, 403 AccessDenied).
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.S3Object;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class LocalS3Client implements AmazonS3 {

    private final AWSCredentialsProvider credentials;
    LocalS3Client(AWSCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    /**
     * Unlike the AWS SDK, which sends the request to S3, this opens <root>/bucket/key on disk. A
     * key that normalizes to a path outside the bucket folder, such as one containing "..", is
     * reported as NoSuchKey, although S3 treats keys as plain names.
     */
    @Override
    public S3Object getObject(String bucketName, String key) {
        checkAccess();
        Path root = Paths.get(AmazonS3ClientBuilder.setting("ODSL_S3_ROOT",
                Paths.get(System.getProperty("user.home"), ".odsl", "s3").toString())).toAbsolutePath().normalize();
        Path bucket = root.resolve(bucketName).normalize();
        if (!bucket.getParent().equals(root) || !Files.isDirectory(bucket)) {
            throw new AmazonS3Exception("The specified bucket does not exist", 404, "NoSuchBucket");
        }
        Path object = bucket.resolve(key).normalize();
        if (!object.startsWith(bucket) || !Files.isRegularFile(object)) {
            throw new AmazonS3Exception("The specified key does not exist.", 404, "NoSuchKey");
        }
        try {
            return new S3Object(Files.newInputStream(object));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void checkAccess() {
        String access = AmazonS3ClientBuilder.setting("ODSL_S3_ACCESS_KEY", null);
        String secret = AmazonS3ClientBuilder.setting("ODSL_S3_SECRET_KEY", null);
        if (access == null || secret == null) {
            return;
        }
        AWSCredentials given = credentials == null ? null : credentials.getCredentials();
        if (given == null || !access.equals(given.getAWSAccessKeyId()) || !secret.equals(given.getAWSSecretKey())) {
            throw new AmazonS3Exception("Access Denied", 403, "AccessDenied");
        }
    }

    /** Nothing to release: the folder is read on each call. */
    @Override
    public void shutdown() {
    }
}
