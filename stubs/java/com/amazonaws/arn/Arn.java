/*
 * Stand-in for the ARN parser of the AWS SDK (aws-java-sdk-core): splits "arn:partition:service:region:account:resource"
 * into its parts. Part of the S3 stand-in (see com.amazonaws.services.s3.AmazonS3ClientBuilder).
 */
package com.amazonaws.arn;

public class Arn {

    private final String region;
    private final ArnResource resource;

    private Arn(String region, ArnResource resource) {
        this.region = region;
        this.resource = resource;
    }

    public static Arn fromString(String arn) {
        String[] parts = arn == null ? new String[0] : arn.split(":", 6);
        if (parts.length < 6 || !parts[0].equals("arn") || parts[1].isEmpty() || parts[2].isEmpty() || parts[5].isEmpty()) {
            throw new IllegalArgumentException("Malformed ARN: " + arn);
        }
        return new Arn(parts[3], ArnResource.fromString(parts[5]));
    }

    public String getRegion() {
        return region;
    }

    public ArnResource getResource() {
        return resource;
    }
}
