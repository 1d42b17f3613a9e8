/*
 * Base activity linking speech recognition to three-word-address search. Callers register
 * listeners and drive the W3wNuance singleton through prepareRecogniser, startVoiceSearch and
 * cancelVoiceSearch. A recognition result reaches startSuggestionsTask as JSON. That method starts
 * a background GetSuggestionsTask against W3wSdk and also parses the JSON at once, sending every
 * hypothesis to suggestionsCallback and the top one, with the dialect id, to mCallbacks. When the
 * task finishes, processVoiceResults delivers its search results to mCallbacks. onDestroy releases
 * the recogniser and cancels any pending task.
 */
package com.elnevia.android.ui.voicesearch;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.sdkwrapper.model.W3wSDKModel;
import com.fenrera.resources.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract activity that handles voice recognition and fetches voice search suggestions.
 */
public abstract class VoiceSearchActivity extends BaseActivity implements VoiceInteractionCallbacks {
    private static final String TAG = "VoiceSearchActivity";
    protected static final String EXTRA_VOICE_SEARCH_AVAILABILITY = "extraVoiceSearchAvailability";
    protected static final String EXTRA_ASSISTANT_APP = "extraAssistantApp";

    /**
     * JSON keys expected in a recognition result: a top-level "_hypotheses" array whose entries
     * each hold an "_items" array of word objects carrying an "_orthography" string.
     */
    public static final String ITEMS_ARRAY = "_items";
    public static final String HYPOTHESES_ARRAY = "_hypotheses";
    public static final String ORTHOGRAPHY_RESULT = "_orthography";
    /**
     * Joins three words with dots, e.g. "index", "home", "raft" becomes "index.home.raft".
     */
    private static final String THREE_WORD_ADDRESS_FORMAT = "%s.%s.%s";

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, which is
     * the main thread.
     */
    public final Handler handler = new Handler();
    protected W3wNuance w3wNuance;
    public VoiceSearchCallbacks mCallbacks;
    public SignalUpdateListener signalUpdateListener;
    public VoiceSuggestionsCallback suggestionsCallback;
    private boolean isAssistantApp;

    /**
     * Static, so it is shared by every instance and read by the background task when it queries
     * the SDK.
     */
    public static LatLng userLocation;
    /**
     * Read when each task is created, so a change affects only later searches.
     */
    protected double searchRadius = 0d;

    /**
     * Holds the last path given to prepareRecogniser so destroyedRecogniserFinished can prepare
     * again with the same file.
     */
    private String pcmFileName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start this returns early, leaving the recogniser null and assistant mode off
        // until setVoiceSearchEnabled is called.
        if (savedInstanceState == null) return;

        boolean isVoiceSearchAvailable = savedInstanceState.getBoolean(EXTRA_VOICE_SEARCH_AVAILABILITY, false);
        isAssistantApp = savedInstanceState.getBoolean(EXTRA_ASSISTANT_APP, false);

        if (isVoiceSearchAvailable) {
            w3wNuance = W3wNuance.getInstance();
        }
    }

    /**
     * Only turns voice search on; passing false leaves an existing recogniser in place.
     */
    protected void setVoiceSearchEnabled(boolean isEnabled) {
        if (isEnabled) {
            if (w3wNuance == null) {
                w3wNuance = W3wNuance.getInstance();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both references are nulled after release, and a cancelled AsyncTask does not run
        // onPostExecute, so no results arrive after destruction.
        if (w3wNuance != null) {
            w3wNuance.destroy();
            w3wNuance = null;
        }
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        super.onDestroy();
    }

    public void forceNuanceResetup() {
        // Acts only in assistant mode and keeps the field set, unlike onDestroy.
        if (!isAssistantApp) return;
        if (w3wNuance != null) w3wNuance.destroy();
    }

    @Override
    public void cancelVoiceSearch() {
        if (w3wNuance != null) w3wNuance.stopVoiceSearch();
    }

    @Override
    public void prepareRecogniser(@NonNull String toLanguage, @Nullable String filePath) {
        // Uses the singleton directly rather than the field, so preparing works even when
        // w3wNuance is still null.
        pcmFileName = filePath;
        W3wNuance.getInstance().prepareRecogniser(this, filePath);
    }

    @Override
    public void setVoiceSearchCallbacks(@NonNull VoiceSearchCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void setVoiceSuggestionsCallback(@NonNull VoiceSuggestionsCallback callback) {
        suggestionsCallback = callback;
    }

    @Override
    public void removeVoiceSearchCallbacks() {
        mCallbacks = null;
    }

    @Override
    public void setSignalUpdateListener(@NonNull SignalUpdateListener listener) {
        signalUpdateListener = listener;
    }

    @Override
    public void removeSignalUpdateListener() {
        signalUpdateListener = null;
    }

    @Override
    public void startVoiceSearch() {
        if (w3wNuance != null) w3wNuance.startVoiceSearch();
    }

    public void prepareRecogniserFinished() {
        Log.d(TAG, "prepareRecogniserFinished");
    }

    public void destroyedRecogniserFinished() {
        Log.d(TAG, "destroyedRecogniserFinished");
        // In assistant mode a finished teardown immediately prepares a new recogniser from the
        // saved file path.
        if (isAssistantApp) W3wNuance.getInstance().prepareRecogniser(this, pcmFileName);
    }

    public void startSuggestionsTask(String result) {
        // Cancelling the previous task means only the latest result's suggestions reach
        // processVoiceResults.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        // This path always passes true for isChina, together with the activity's current search
        // radius.
        mTask = new GetSuggestionsTask(this, searchRadius, true);
        // The thread-pool executor runs the task in parallel rather than on the default serial
        // executor.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
        String first3wa = getFirstNuanceHypothesis(result);
        processHypotheses(getAllHypotheses(result));
        // Assumes a current dialect is set; its id is lower-cased before being sent with the top
        // hypothesis.
        String dialect = W3wSDKModel.INSTANCE.getCurrentDialect()
                .getId()
                .toLowerCase();
        // The listener is told only when parsing produced an address and callbacks are registered.
        if (first3wa != null && mCallbacks != null) mCallbacks.onVoiceSearchSuggestion(first3wa, dialect);

    }

    @Nullable
    private String getFirstNuanceHypothesis(String result) {
        try {
            JSONObject resultsObject = new JSONObject(result);
            JSONArray hypothesesArray = resultsObject.getJSONArray(HYPOTHESES_ARRAY);
            JSONObject hypothesisObject = hypothesesArray.getJSONObject(0);
            JSONArray wordsObjectArray = hypothesisObject.getJSONArray(ITEMS_ARRAY);
            return String.format(THREE_WORD_ADDRESS_FORMAT,
                    wordsObjectArray.getJSONObject(0)
                            .getString(ORTHOGRAPHY_RESULT),
                    wordsObjectArray.getJSONObject(1)
                            .getString(ORTHOGRAPHY_RESULT),
                    wordsObjectArray.getJSONObject(2)
                            .getString(ORTHOGRAPHY_RESULT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private String getAllHypotheses(String result) {
        // Each hypothesis becomes one line ending in a newline, e.g. two hypotheses give
        // "a.b.c\nd.e.f\n"; an empty array gives "", and one malformed entry makes the whole
        // result null rather than partial.
        StringBuilder res = new StringBuilder();
        try {
            JSONObject resultsObject = new JSONObject(result);
            JSONArray hypothesesArray = resultsObject.getJSONArray(HYPOTHESES_ARRAY);
            for (int i = 0; i < hypothesesArray.length(); i++) {
                JSONObject hypothesisObject = hypothesesArray.getJSONObject(i);
                JSONArray wordsObjectArray = hypothesisObject.getJSONArray(ITEMS_ARRAY);
                String hypothesis = String.format(THREE_WORD_ADDRESS_FORMAT,
                        wordsObjectArray.getJSONObject(0)
                                .getString(ORTHOGRAPHY_RESULT),
                        wordsObjectArray.getJSONObject(1)
                                .getString(ORTHOGRAPHY_RESULT),
                        wordsObjectArray.getJSONObject(2)
                                .getString(ORTHOGRAPHY_RESULT));
                res.append(hypothesis)
                        .append('\n');
            }
            return res.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void processHypotheses(String result) {
        // Nothing is delivered when no listener is set or parsing returned null.
        if (suggestionsCallback != null) {
            if (result != null) suggestionsCallback.onVoiceSuggestionsRetrieved(result);
        }
    }

    public void processVoiceResults(List<SearchResult> suggest) {
        // The finished task's reference is dropped so the next search starts without cancelling
        // anything.
        mTask = null;
        if (mCallbacks != null) {
            mCallbacks.onVoiceResultsRetrieved(suggest);
        }
    }

    public void playSound(String fileName) {
        // Plays an asset by file name; the player is released on completion or on any failure
        // while opening or preparing.
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getBaseContext().getAssets()
                    .openFd(fileName);

            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();

            mp.prepare();
            mp.start();
            mp.setOnCompletionListener(MediaPlayer::release);
        } catch (Exception e) {
            mp.release();
        }
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }

    private GetSuggestionsTask mTask;

    private static final class GetSuggestionsTask extends AsyncTask<String, Void, List<SearchResult>> {

        /**
         * A weak reference stops the running task from keeping a destroyed activity in memory;
         * onPostExecute checks it before delivering.
         */
        private final WeakReference<VoiceSearchActivity> mActivityRef;
        private final double searchRadius;
        private Boolean isChina;
        private Boolean localisedFocus;

        GetSuggestionsTask(VoiceSearchActivity activity, double searchRadius, boolean isChina) {
            Log.d(TAG, "GetSuggestionsTask() called with: activity = [" + activity + "]");
            mActivityRef = new WeakReference<>(activity);
            this.searchRadius = searchRadius;

            // The persisted localised-focus setting is read once, on the thread creating the task,
            // and applies to that whole search.
            localisedFocus = new LocalisedFocusPersisterImpl(mActivityRef.get()).isChecked();
            this.isChina = isChina;
        }

        @Override
        protected List<SearchResult> doInBackground(String... strings) {
            Log.d(TAG, "doInBackground: GET SUGGESTIONS TASK");
            Log.d(TAG, "doInBackground() called with: params = [" + strings[0] + "]");

            // An absent SDK instance yields an empty list instead of a query.
            if (W3wSdk.getInstance() == null) return Collections.emptyList();
            return W3wSdk.getInstance()
                    .getVoiceSearchSuggestions(mActivityRef.get(),
                            userLocation,
                            strings[0],
                            searchRadius,
                            localisedFocus,
                            isChina);
        }

        @Override
        protected void onPostExecute(List<SearchResult> suggest) {
            super.onPostExecute(suggest);
            VoiceSearchActivity activity = mActivityRef.get();
            // Results are dropped if the activity has been garbage-collected.
            if (activity != null) activity.processVoiceResults(suggest);
        }
    }
}
