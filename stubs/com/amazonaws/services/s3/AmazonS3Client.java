package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

/**
 * Stand-in for the AWS S3 client (AWS Android SDK). The transfers of the stand-in TransferUtility read a local bucket
 * folder, so the client only carries the credentials provider it was made with.
 */
public class AmazonS3Client {
    private final CognitoCachingCredentialsProvider credentialsProvider;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
