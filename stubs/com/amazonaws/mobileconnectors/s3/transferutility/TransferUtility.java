package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the S3 TransferUtility (AWS Android SDK; S3 can't be had here). The bucket is a local folder, set by
 * the system property {@value #BUCKET_DIR_PROPERTY}, by default {@value #DEFAULT_BUCKET_DIR} (the bucket shipped with
 * this stand-in, relative to the working directory: the project's root under Maven). The object with key K is the
 * file {@code <folder>/K}. A download copies it to the given file on a background thread and reports WAITING,
 * IN_PROGRESS, progress in chunks ({@value #CHUNK_MILLIS} ms each) and COMPLETED to the transfer's listener on the
 * main thread; a missing folder or object, or no active network, gives onError and FAILED. The bucket name is not
 * part of the path.
 */
public class TransferUtility {
    public static final String BUCKET_DIR_PROPERTY = "s3.bucket.dir";
    public static final String DEFAULT_BUCKET_DIR = "stubs/s3-bucket";
    private static final int CHUNK = 16 * 1024;
    /** What one chunk takes, as over a phone's network: a download outlasts the screen's 300 ms slide animations. */
    private static final long CHUNK_MILLIS = 200;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Transfer> transfers = new HashMap<>();

    private TransferUtility(Context context) {
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public synchronized TransferObserver download(String key, File file) {
        Transfer transfer = new Transfer(new TransferObserver(NEXT_ID.getAndIncrement()), key, file);
        transfers.put(transfer.observer.getId(), transfer);
        start(transfer);
        return transfer.observer;
    }

    /** Starts again a transfer that failed or was cancelled; a running or finished one is left as it is. */
    public synchronized TransferObserver resume(int id) {
        Transfer transfer = transfers.get(id);
        if (transfer == null) {
            return null;
        }
        if (transfer.state == TransferState.FAILED || transfer.state == TransferState.CANCELED) {
            start(transfer);
        }
        return transfer.observer;
    }

    public synchronized boolean cancelAllWithType(TransferType type) {
        for (Transfer transfer : transfers.values()) {
            transfer.cancelled = true;
        }
        return true;
    }

    private void start(final Transfer transfer) {
        transfer.cancelled = false;
        transfer.state = TransferState.WAITING;
        report(transfer, TransferState.WAITING);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(transfer);
            }
        }, "s3-transfer-" + transfer.observer.getId());
        thread.setDaemon(true);
        thread.start();
    }

    private void copy(Transfer transfer) {
        try {
            if (!isNetworkAvailable()) {
                throw new IOException("Unable to reach the bucket: no network");
            }
            String folder = System.getProperty(BUCKET_DIR_PROPERTY, DEFAULT_BUCKET_DIR);
            File object = new File(folder, transfer.key);
            if (!object.isFile()) {
                throw new FileNotFoundException("The specified key does not exist: " + transfer.key);
            }
            long total = object.length();
            transfer.observer.setBytesTotal(total);
            transfer.state = TransferState.IN_PROGRESS;
            report(transfer, TransferState.IN_PROGRESS);
            File parent = transfer.file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long done = 0;
            try (InputStream in = new FileInputStream(object); OutputStream out = new FileOutputStream(transfer.file)) {
                byte[] buffer = new byte[CHUNK];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (transfer.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    reportProgress(transfer, done, total);
                    pause();
                }
            }
            if (transfer.cancelled) {
                transfer.file.delete();
                finish(transfer, TransferState.CANCELED);
            } else {
                finish(transfer, TransferState.COMPLETED);
            }
        } catch (final IOException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TransferListener listener = transfer.observer.getListener();
                    if (listener != null) {
                        listener.onError(transfer.observer.getId(), e);
                    }
                }
            });
            finish(transfer, TransferState.FAILED);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(CHUNK_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void finish(Transfer transfer, TransferState state) {
        transfer.state = state;
        report(transfer, state);
    }

    private void report(final Transfer transfer, final TransferState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener listener = transfer.observer.getListener();
                if (listener != null) {
                    listener.onStateChanged(transfer.observer.getId(), state);
                }
            }
        });
    }

    private void reportProgress(final Transfer transfer, final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener listener = transfer.observer.getListener();
                if (listener != null) {
                    listener.onProgressChanged(transfer.observer.getId(), current, total);
                }
            }
        });
    }

    private static final class Transfer {
        final TransferObserver observer;
        final String key;
        final File file;
        volatile TransferState state = TransferState.WAITING;
        volatile boolean cancelled;

        Transfer(TransferObserver observer, String key, File file) {
            this.observer = observer;
            this.key = key;
            this.file = file;
        }
    }

    /** Builds a TransferUtility; the bucket folder comes from {@value #BUCKET_DIR_PROPERTY}, not from the bucket name. */
    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public Builder defaultBucket(String bucket) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(context);
        }
    }
}
