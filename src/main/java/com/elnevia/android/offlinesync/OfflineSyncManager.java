/*
 * Replays locally queued save and delete requests against the server, one at a time.
 * syncOfflineLocations starts a run guarded by isSyncRunning. restartSync takes the first queued
 * request, builds its Observable, and calls itself again when that Observable completes. Each
 * emitted result removes its request from the queue by three-word address, and a save also stores
 * the location locally. A run ends when the queue is empty, when no user is logged in, or on an
 * error, and registered listeners are then told the sync completed or failed.
 */
package com.elnevia.android.offlinesync;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.realm.request.RequestRealm;
import com.elnevia.android.realm.request.RequestRealmServiceImpl;
import com.elnevia.android.realm.request.RequestType;
import com.elnevia.networkmodule.model.User;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OfflineSyncManager {

    //region Constants

    private static final String TAG = "OFFLINE";

    //endregion

    //region Variables

    private static OfflineSyncManager sInstance;
    private final UserManager userManager;
    private final LocationRealmService locationRealmService;
    private final RequestRealmServiceImpl requestRealmService;
    /**
     * Guarded by this object's monitor. Notifications walk a copy of the list.
     */
    private final List<LocationSyncCallback> locationSyncCallbacks = new ArrayList<>();
    /**
     * Volatile because error handling and the no-user path write the flag outside the lock, on
     * whichever thread is running the sync.
     */
    private volatile boolean isSyncRunning = false;
    private final ObservableRequestBuilder requestBuilder;

    //endregion

    //region Constructor

    private OfflineSyncManager(@NonNull Context context) {
        userManager = new UserManagerImpl(context);
        locationRealmService = new LocationRealmService(context);
        requestRealmService = new RequestRealmServiceImpl();
        requestBuilder = new ObservableRequestBuilder(context, userManager, locationRealmService);
    }

    /**
     * Created lazily on the first call. Only that first context is used, and contexts passed in
     * later calls are ignored.
     */
    public static OfflineSyncManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new OfflineSyncManager(context);
        }
        return sInstance;
    }

    //endregion

    //region Internal Methods

    public void syncOfflineLocations() {

        // Check and set happen under one lock, so only one caller starts a run; a second caller
        // returns at once.
        synchronized (this) {
            if (isSyncRunning) {
                return;
            }
            isSyncRunning = true;
        }

        restartSync();
    }

    private void restartSync() {

        RequestRealm request;
        synchronized (this) {
            // Set again because restartSync is re-entered from onComplete for every later request.
            isSyncRunning = true;

            request = requestRealmService.getFirstRequest();

            // The flag is cleared in the same lock as the empty check, so a syncOfflineLocations
            // call after this point starts a new run.
            if (request == null) {
                isSyncRunning = false;
            }
        }

        if (request == null) {
            notifySyncComplete();
            return;
        }

        User user = userManager.getUser();

        // With no logged-in user, the queue is left untouched and the run is reported as
        // completed.
        if (user == null) {
            isSyncRunning = false;
            notifySyncComplete();
            return;
        }

        Observable<SyncResult> apiRequestObservable = getApiRequest(request, user);

        // Delete requests without a place id are dropped locally; continue with the next one
        if(apiRequestObservable == null){
            restartSync();
            return;
        }

        // getApiRequest has already applied subscribeOn(newThread) closer to the source, and in
        // RxJava that upstream scheduler is the one the request starts on.
        apiRequestObservable.subscribeOn(Schedulers.computation()).subscribe(new DisposableObserver<SyncResult>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull SyncResult result) {
                        // The request is removed from the queue here, before onComplete re-enters
                        // restartSync to fetch the next request.
                        processSyncResult(result);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // The failed request stays in the queue, so the next run tries it again.
                        isSyncRunning = false;
                        notifySyncError(e);
                    }

                    @Override
                    public void onComplete() {
                        restartSync();
                    }
                });
    }

    public synchronized void addLocationSyncCallback(@NonNull LocationSyncCallback locationSyncCallback) {
        this.locationSyncCallbacks.add(locationSyncCallback);
    }

    public synchronized void removeLocationSyncCallback(@NonNull LocationSyncCallback locationSyncCallback) {
        this.locationSyncCallbacks.remove(locationSyncCallback);
    }

    private synchronized List<LocationSyncCallback> copyLocationSyncCallbacks() {
        return new ArrayList<>(locationSyncCallbacks);
    }

    private void notifySyncComplete() {
        Log.d(TAG, "notifySyncComplete: " + Thread.currentThread());
        // Listeners may be called off the main thread, on whichever thread ended the run. A copy is
        // walked, since listeners remove themselves from within these calls.
        for (LocationSyncCallback callback : copyLocationSyncCallbacks()) {
            callback.onSyncCompleted();
        }
    }

    private void notifySyncError(Throwable throwable) {
        Log.d(TAG, "notifySyncError: " + Thread.currentThread());
        for (LocationSyncCallback callback : copyLocationSyncCallbacks()) {
            callback.onSyncError(throwable);
        }
    }

    @Nullable
    private Observable<SyncResult> getApiRequest(RequestRealm request, User user) {
        // Only the SAVE operation is matched; every other operation value is handled as a delete.
        if (request.getOperation() == RequestType.SAVE.getOperation()) {
            Log.d(TAG, "syncOfflineLocations: SAVE");
            return requestBuilder.buildSaveLocationRequest(request.getThreeWordAddress(), request.getLabel(),
                            request.getLatitude(), request.getLongitude(), request.getCountryCode(), request.getLocationType(), user.getAuthToken())
                    .subscribeOn(Schedulers.newThread());

        } else {
            Log.d(TAG, "syncOfflineLocations: REMOVE " + request.getPlaceId());
            // An empty or null place id cannot be sent to the API, so the queued request is
            // removed locally instead.
            if (TextUtils.isEmpty(request.getPlaceId())) {
                requestRealmService.deleteRequest(request.getThreeWordAddress());
                return null;
            }
            return requestBuilder.buildDeleteLocationRequest(request.getThreeWordAddress(), request.getLabel(), request.getPlaceId(),
                            user.getAuthToken())
                    .subscribeOn(Schedulers.newThread());
        }
    }

    private void processSyncResult(SyncResult result) {
        if(result instanceof SaveResult) {

            SaveResult saveResult = (SaveResult)result;

            Log.d(TAG, "save location: " + saveResult.getThreeWordAddress());
            String label = saveResult.getLabel();
            // A null label is stored as an empty string.
            if(label == null){
                label = "";
            }
            // The queue entry is removed before the location is written, using the three-word
            // address as the key.
            requestRealmService.deleteRequest(saveResult.getThreeWordAddress());
            locationRealmService.saveLocation(saveResult.getThreeWordAddress(), label, saveResult.getLatitude(),
                    saveResult.getLongitude(), saveResult.getCountryCode(), saveResult.getLocationType(), saveResult.getLocationId());
        } else if(result instanceof DeleteResult) {

            DeleteResult deleteResult = (DeleteResult)result;

            Log.d(TAG, "delete location: " + deleteResult.getThreeWordAddress());
            requestRealmService.deleteRequest(deleteResult.getThreeWordAddress());
        }
    }

    //endregion

    //region Callbacks

    public interface LocationSyncCallback {

        /**
         * Also fires when the queue was already empty or no user was logged in.
         */
        void onSyncCompleted();

        /**
         * Receives the Exception built from the API failure message, or any other error from the
         * request stream.
         */
        void onSyncError(Throwable throwable);
    }

    //endregion
}
