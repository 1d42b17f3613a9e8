/*
 * Copies the system log into a file in a background thread. run first asks logcat to clear its
 * buffer, then starts a logcat process in threadtime format. Each line is written to a file whose
 * name comes from the current minute, until stopLogging clears the flag or the stream ends.
 * deleteDir removes the log directory and its files.
 */
package com.elnevia.android.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Thread that copies logcat output into a file in the "elnevia" directory on external storage
 * until stopLogging is called.
 */
public class Logger extends Thread {

    private static final String TAG = "Logger";
    /**
     * Volatile because stopLogging writes it from another thread while the copy loop reads it.
     */
    private volatile boolean mIsLogging;

    private static final String DATE_FORMAT = "yyyyMMdd_HH:mm";

    public static final boolean IS_ENABLED = false;


    private void startLogging() {
        // The clear command is started but not waited on, so it may finish after the reading
        // process has already begun.
        clearLogs();
        java.lang.Process process = null;
        BufferedWriter writer = null;
        try {
            String cmd[] = {"logcat", "-v", "threadtime"};
            process = Runtime.getRuntime().exec(cmd);
            mIsLogging = true;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            File root = new File(Environment.getExternalStorageDirectory(), "elnevia");
            if (!root.exists()) {
                root.mkdir();
                Log.i(TAG, "Created elnevia dir: " + root.getPath());
            }
            String formattedDate = getFormattedDate();
            // The name has minute resolution. FileWriter opens without append, so two sessions
            // started in the same minute share one file and the second truncates the first.
            File logFile = new File(root, "w3wlog_" + formattedDate + ".txt");
            if (!logFile.exists()) {
                logFile.createNewFile();
                Log.i(TAG, "Created logfile " + logFile.getPath());
            }
            writer = new BufferedWriter(new FileWriter(logFile));

            String currentLine;
            // The flag is checked only after readLine returns, so a stop takes effect when the
            // next log line arrives.
            while ((currentLine = bufferedReader.readLine()) != null && mIsLogging) {
                writer.write(currentLine);
                writer.write("\n");
            }
            Log.i(TAG, "Stop writing logs");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "getCurrentProcessLog failed", e);
        } finally {
            // Closes the writer on the error path too. A second close after the normal close does
            // nothing further.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Closing log file failed", e);
                }
            }
            if (process != null) {
                // Ends the logcat child process so it does not outlive the thread.
                process.destroy();
            }
        }
    }

    @Override
    public void run() {
        super.run();
        startLogging();
    }

    public void stopLogging() {
        Log.i(TAG, "Stop logging");
        mIsLogging = false;
    }

    private void clearLogs() {
        try {
            new ProcessBuilder()
                .command("logcat", "-c")
                .redirectErrorStream(true)
                .start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean deleteDir() {
        File root = new File(Environment.getExternalStorageDirectory(), "elnevia");

        if (root.exists()) {
            return deleteFolder(root);
        } else {
            return false;
        }
    }

    /**
     * Deletes only direct children. If a subdirectory is not empty it stays, so the final delete
     * fails and the method returns false.
     */
    public static boolean deleteFolder(File fileOrDirectory) {
        File[] contents = fileOrDirectory.listFiles();
        if (contents != null) {
            for (File file : contents) {
                file.delete();
            }
        }
        return fileOrDirectory.delete();
    }

    private String getFormattedDate() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        SimpleDateFormat date = new SimpleDateFormat(DATE_FORMAT);
        String localTime = date.format(currentLocalTime);
        return (localTime);
    }
}
