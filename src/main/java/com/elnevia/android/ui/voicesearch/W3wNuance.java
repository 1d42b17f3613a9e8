/*
 * Connects VoiceSearchActivity to a set of native speech-recogniser libraries through one shared
 * instance. prepareRecogniser picks the current dialect's .fcf and .dat files. It then starts a
 * background thread that loads the libraries, applies any signal-update interval, and calls the
 * native prepare. The static event methods pass results, signal levels and finish events to the
 * activity held in the static voiceSearchActivity field. Three static flags (sIsPreparing,
 * didStartRecogniser, sIsNuanceInitialized) control which calls are allowed, so a recogniser must
 * be destroyed before it can be prepared again.
 */
package com.elnevia.android.ui.voicesearch;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.elnevia.sdkwrapper.model.W3wSDKDialect;
import com.elnevia.sdkwrapper.model.W3wSDKModel;

import java.io.File;

public class W3wNuance {
    private static final String TAG = W3wNuance.class.getSimpleName();

    /**
     * Set only after every library in APP_LIBS has loaded, and never cleared. destroy and
     * stopVoiceSearch check it so they never call a native method before the libraries exist.
     */
    private static boolean sIsNuanceInitialized;
    /**
     * Cached by the first getNuanceDirPath call and reused for the life of the process.
     */
    private static String sRootDirPath;
    private static final String DEFAULT_LOG_FILENAME = "VoiceSearchActivity.txt";
    /**
     * Loaded one by one in array order. If one fails, the loop stops and the error reaches the
     * catch in runMainLoop.
     */
    private static final String[] APP_LIBS = {
            "vocon3200_platform",
            "vocon3200_base",
            "genericdca",
            "vocon3200_asr",
            "vocon3200_pron",
            "vocon3200_sem"
            , "vocon3200_sem3",
            "vocon3200_gram2",
            "pal_core",
            "pal_audio",
            "vocon_ext_stream",
            "vocon_ext_heap",
            "w3wNuance"
    };
    private String voiceAssetFcf;
    private String voiceAssetData;

    /**
     * Replaced on every prepareRecogniser call. The event methods below read it, and some of them
     * read it without a null check.
     */
    public static VoiceSearchActivity voiceSearchActivity;

    private static W3wNuance singleton = new W3wNuance();

    public static W3wNuance getInstance() {
        return singleton;
    }

    /**
     * Set by prepareRecogniserFinished and cleared by destroyedRecogniserFinished. While it is
     * true, further prepare calls are refused.
     */
    public static boolean didStartRecogniser = false;

    /**
     * Zero means "not set". Only a non-zero value reaches native setFxTimer, so
     * setSignalUpdateInterval(0) cannot override the native default.
     */
    private long fxTimerValue = FX_TIMER_DEFAULT;
    private static final long FX_TIMER_DEFAULT = 0L;

    private String pcmFileName = null;

    /**
     * True from the start of a prepare until its finish event or error.
     */
    private static volatile boolean sIsPreparing = false;

    /**
     * Made once and kept, so a player made on it still gets its completion event.
     */
    private HandlerThread mHandlerThread;

    private W3wNuance() {

    }

    /**
     * Synchronized, so two callers cannot both pass the didStartRecogniser check. A refusal still
     * reports prepareRecogniserFinished, so the activity always receives a finish event; while a
     * prepare is running, that event comes from the running prepare.
     */
    public synchronized boolean prepareRecogniser(VoiceSearchActivity activity, String pcmFileName) {
        // Stored before the checks, so the finish event sent on a refusal reaches the activity
        // that made this call.
        voiceSearchActivity = activity;
        if (sIsPreparing) {
            Log.e(TAG, "Nuance prepare already running.");
            return false;
        }
        // if already started, refuse to start a second
        if (didStartRecogniser) {
            Log.e(TAG,
                    "Nuance already started and you called prepare recogniser again. Please destroy recogniser first.");
            prepareRecogniserFinished();
            return false;
        }

        // Load the voice lang assets from the dialect's data directory
        String[] voiceAssets = getSelectedLanguageAssets();
        // Index 0 holds the .fcf path and index 1 the .dat path. Either one is null if the
        // directory has no file with that extension.
        voiceAssetFcf = voiceAssets[0];
        voiceAssetData = voiceAssets[1];

        // record what pcm file to use
        this.pcmFileName = pcmFileName;

        // Load the native libraries and prepare the recogniser off the calling thread
        sIsPreparing = true;
        // Runs after sIsPreparing is set, so a second caller arriving during the background work
        // is refused.
        new Thread(this::runMainLoop).start();
        return true;
    }

    private String[] getSelectedLanguageAssets() {
        W3wSDKDialect currentDialect = W3wSDKModel.INSTANCE.getCurrentDialect();

        // Create a File object for the parent directory
        File voiceDataDirectory = new File(W3wSDKModel.w3wDataDir + "vocon-data/" + currentDialect.getVoiceCode());

        String[] assetPaths = new String[2];

        // If the directory holds several files with the same extension, the last one in listing
        // order wins.
        for (File file : voiceDataDirectory.listFiles()){
            String filePath = file.getPath();
            if (filePath.endsWith(".fcf")){
                assetPaths[0] = filePath;
            } else if (filePath.endsWith(".dat")) {
                assetPaths[1] = filePath;
            }
        }
        return assetPaths;
    }

    /**
     * On success, sIsPreparing stays true until prepareRecogniserFinished clears it. On any
     * Throwable, the flag is cleared here and the activity is told through its callbacks instead.
     */
    private void runMainLoop() {
        String nuanceDirPath = getNuanceDirPath();
        String logFilePath = nuanceDirPath + DEFAULT_LOG_FILENAME;

        // Removes a .DONE file left beside the log path by an earlier run before a new prepare
        // begins.
        File doneFile = new File(logFilePath + ".DONE");
        if (doneFile.exists()) {
            doneFile.delete();
        }

        try {
            loadLibraries();
            if (fxTimerValue != FX_TIMER_DEFAULT) {
                setFxTimer(fxTimerValue);
            }

            File fcfFile = new File(voiceAssetFcf);
            File datFile = new File(voiceAssetData);

            Log.d(TAG, "FCF exists " + fcfFile.exists());


            Log.d(TAG, "DATA exists " + datFile.exists());

            // Goes to the static native four-string overload, not the synchronized instance
            // method.
            prepareRecogniser(logFilePath, voiceAssetFcf, voiceAssetData, pcmFileName);
        } catch (final Throwable e) {
            Log.e(TAG, "run: ERROR " + e.getMessage(), e);
            sIsPreparing = false;
            // Callbacks are touched only on the UI thread. Voice input is disabled after the error
            // message, so the user cannot retry a prepare that failed.
            voiceSearchActivity.runOnUiThread(() -> {
                if (voiceSearchActivity.mCallbacks != null) {
                    voiceSearchActivity.mCallbacks.error(e.getMessage());
                    voiceSearchActivity.mCallbacks.disableVoiceInput();
                }
            });
        }
    }

    /**
     * Destroys Nuance recogniser
     */
    public void destroy() {
        if (sIsNuanceInitialized) {
            destroyRecogniser();
        }
    }

    /**
     * Has no null check, so voiceSearchActivity must already be set by prepareRecogniser. The
     * refusal path in prepareRecogniser also calls this method.
     */
    public static void prepareRecogniserFinished() {
        didStartRecogniser = true;
        sIsPreparing = false;
        voiceSearchActivity.prepareRecogniserFinished();
    }

    public static void destroyedRecogniserFinished() {
        didStartRecogniser = false;
        if (voiceSearchActivity != null) {
            voiceSearchActivity.destroyedRecogniserFinished();
        }
    }

    // -----------------------------------------------
    // native methods
    public static native void prepareRecogniser(String logPath, String voiceAssetFCF, String voiceAssetData, String pcmPath);

    public static native void destroyRecogniser();

    public static native void startRecogniser();

    public static native void cancelRecogniser();

    public static native void setFxTimer(long val);

    // -----------------------------------------------

    /**
     * Starts voice recognition
     */
    public void startVoiceSearch() {
        // Created on the first search and reused afterwards, so each sound plays on the same
        // looper.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("playSound");
            mHandlerThread.start();
        }

        Handler mHandler = new Handler(mHandlerThread.getLooper());

        mHandler.post(() -> {
            Log.d(TAG, "run: play sound 1");
            voiceSearchActivity.playSound("nuance/sounds/ptt1.wav");
        });
        // Voice input is disabled through the activity's handler. recogFinished turns it back on
        // through that same handler.
        voiceSearchActivity.handler.post(() -> {
            if (voiceSearchActivity.mCallbacks != null) {
                voiceSearchActivity.mCallbacks.disableVoiceInput();
            }
        });
        // The native start is posted to the UI thread, so it can run after this method returns and
        // at a different time from the sound.
        voiceSearchActivity.runOnUiThread(W3wNuance::startRecogniser);
    }

    /**
     * Stops voice recognition
     */
    public void stopVoiceSearch() {
        // Avoids calling into native code before loadLibraries has succeeded.
        if (sIsNuanceInitialized) {
            cancelRecogniser();
        }
    }

    public static void handleResults(String result) {
        if (voiceSearchActivity != null) {
            voiceSearchActivity.startSuggestionsTask(result);
        }
    }

    public static void onSignalLevelUpdate(int result) {
        if (voiceSearchActivity != null && voiceSearchActivity.signalUpdateListener != null) {
            voiceSearchActivity.signalUpdateListener.onSignalUpdate(result);
        }
    }

    /**
     * The result code is ignored. Any finish simply re-enables voice input.
     */
    public static void recogFinished(int result) {
        if (voiceSearchActivity != null) {
            voiceSearchActivity.handler.post(() -> {
                if (voiceSearchActivity.mCallbacks != null) {
                    voiceSearchActivity.mCallbacks.enableVoiceInput();
                }
            });
        }
    }

    private void loadLibraries() {
        // The static flag makes the libraries load at most once per process.
        if (sIsNuanceInitialized) {
            return;
        }
        // load the native recogniser libraries
        for (String lib : APP_LIBS) {
            Log.i(TAG, "Loading lib: " + lib);
            System.loadLibrary(lib);
        }
        // Reached only when no load failed. After a partial failure the flag stays false, so the
        // next prepare runs the loop again.
        sIsNuanceInitialized = true;
        Log.i(TAG, "ALL LIBS LOADED!");
    }

    private static String getNuanceDirPath() {
        if (!TextUtils.isEmpty(sRootDirPath)) {
            return sRootDirPath;
        }

        File externalFilesDir = voiceSearchActivity.getExternalFilesDir(null);
        // Uses the external files directory when available and falls back to internal storage. The
        // trailing separator lets callers append a file name directly.
        String basePath = externalFilesDir == null ? voiceSearchActivity.getFilesDir()
                .getPath() : externalFilesDir.getPath();
        sRootDirPath = basePath + File.separator;
        return sRootDirPath;
    }

    private void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Stored only. It takes effect during the next prepare's background run.
     */
    public void setSignalUpdateInterval(long millis) {
        this.fxTimerValue = millis;
    }
}
