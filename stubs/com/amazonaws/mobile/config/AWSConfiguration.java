package com.amazonaws.mobile.config;

/**
 * Stand-in for the AWS client configuration (read from awsconfiguration.json by the real SDK). The local bucket
 * folder of the S3 stand-in is set by the system property s3.bucket.dir instead, so this holds nothing.
 */
public class AWSConfiguration {
}
