package com.amazonaws.mobileconnectors.s3.transferutility;

/** Stand-in for the S3 transfer kinds (AWS Android SDK); the app only downloads. */
public enum TransferType {
    DOWNLOAD
}
