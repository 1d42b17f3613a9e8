package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the handle of one S3 transfer (AWS Android SDK): its id, the object size once known, and the listener
 * that the stand-in TransferUtility reports to.
 */
public class TransferObserver {
    private final int id;
    private volatile long bytesTotal;
    private volatile TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public long getBytesTotal() {
        return bytesTotal;
    }

    void setBytesTotal(long bytesTotal) {
        this.bytesTotal = bytesTotal;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    TransferListener getListener() {
        return listener;
    }
}
