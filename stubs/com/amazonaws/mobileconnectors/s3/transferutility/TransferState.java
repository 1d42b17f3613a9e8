package com.amazonaws.mobileconnectors.s3.transferutility;

/** Stand-in for the S3 transfer states (AWS Android SDK) that the stand-in TransferUtility reports. */
public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
