/*
 * Loads a variable from an S3 object named by an ARN. get builds an AWS client for the ARN's
 * region, downloads the object into a local directory, and then hands the local file to
 * FileService's get. The s3client field holds the client only for the length of one get call,
 * because copyS3ObjectLocal reads it; it is shut down and cleared in finally.
 */
package com.velralor.odsl.service;

import com.amazonaws.arn.Arn;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S3Service extends FileService {

    private static Logger logger = LoggerFactory.getLogger(S3Service.class);
    /**
     * Relative path, so downloads land under the process's working directory.
     */
    private String localpath = "src/main/resources/s3/";
    private AmazonS3 s3client = null;



    @Override
    public String getName() {
        return "s3";
    }

    @Override
    public Var get(ServiceGetRequest request) {
        // With no source given, it is taken from the last dot-separated part of the id,
        // lowercased; for example, an id ending "file.CSV" gives "csv".
        if(request.getSource() == null){
            String[] parts = request.getId().split("\\.");
            request.setSource(parts[parts.length - 1].toLowerCase());
        }
        try {
            // A malformed ARN throws here, and the generic catch wraps that as SERVICE_ERROR for
            // "S3".
            Arn arn = Arn.fromString(request.getId());
            s3client = getS3Client(arn, request.getKeyOptions());
            copyS3ObjectLocal(arn);
            Var result = processFile(arn, request);
            return result;
        } catch (OpenDSLRuntimeException oe) {
            throw oe;
        } catch (Exception e) {
            throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "S3", e.getMessage());
        } finally {
            // Runs on success and on failure alike, so no client outlives the call.
            if (s3client != null) {
                s3client.shutdown();
                s3client = null;
            }
        }
    }

    private void copyS3ObjectLocal(Arn arn) throws Exception {
        // The bucket comes from the ARN resource type, and the key is "<resource>/<qualifier>",
        // or just "<resource>" when there is no qualifier.
        String key = arn.getResource().getQualifier() == null ? arn.getResource().getResource()
                : arn.getResource().getResource()+"/"+arn.getResource().getQualifier();
        S3Object s3object = s3client.getObject(arn.getResource().getResourceType(), key);
        // When no object comes back, nothing is written, and processFile then finds no file and
        // returns null.
        if (s3object != null) {
            S3ObjectInputStream inputStream = s3object.getObjectContent();
            FileUtils.copyInputStreamToFile(inputStream, localFile(arn));
        }
    }

    private File localFile(Arn arn) {
        // The local file is named after the ARN qualifier and resolved under localpath; a name
        // that normalizes outside that directory, such as "../x", or to the directory itself, is
        // rejected.
        String qualifier = String.valueOf(arn.getResource().getQualifier());
        Path base = new File(localpath).toPath().toAbsolutePath().normalize();
        Path target = base.resolve(qualifier).normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("Invalid object name: " + qualifier);
        }
        return target.toFile();
    }

    private Var processFile(Arn arn, ServiceGetRequest request) {
        File f = localFile(arn);
        if (f.exists()) {
            // The caller's request is changed so that the file service reads the downloaded copy
            // through a path relative to localpath.
            request.setId(localpath + arn.getResource().getQualifier());
            return super.get(request);
        } else {
            return null;
        }
    }


    private AmazonS3 getS3Client(Arn arn, Map<String,String> options) {
        AWSCredentialsProvider awsCredentialsProvider = null;

        // Static credentials are used only when both keys are given; otherwise the AWS default
        // provider chain looks them up.
        if(options.get("accesskey") != null && options.get("secretkey") != null) {
            awsCredentialsProvider = new AWSStaticCredentialsProvider(new BasicAWSCredentials(options.get("accesskey"), options.get("secretkey")));
        } else {
            awsCredentialsProvider = new DefaultAWSCredentialsProviderChain();
        }
        AmazonS3 s3client = AmazonS3ClientBuilder.standard()
                .withCredentials(awsCredentialsProvider).withRegion(arn.getRegion())
                .build();
        return s3client;
    }

}
