package com.amazonaws.mobileconnectors.s3.transferutility;

/** Stand-in for the S3 transfer callbacks (AWS Android SDK); they arrive on the main thread. */
public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
