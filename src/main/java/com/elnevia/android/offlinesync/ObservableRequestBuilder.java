/*
 * Turns the callback-based save and delete API calls into RxJava Observables. Each Observable
 * emits one SyncResult and then completes, or it signals an error. The builder passes itself as
 * the LogoutCallback to every callback it creates, and onLogoutDetected ends the session through
 * its own SessionManager. A failure with a status from 200 to 499 is still emitted as a result, so
 * the caller drops that queued request. Any other status becomes an error.
 */
package com.elnevia.android.offlinesync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.BuildConfig;
import com.elnevia.android.realm.ILocationRealmService;
import com.elnevia.android.session.SessionManager;
import com.elnevia.android.session.SessionManagerImpl;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.networkmodule.AbstractCallbackInterface;
import com.elnevia.networkmodule.ApiInterface;
import com.elnevia.networkmodule.LogoutCallback;
import com.elnevia.networkmodule.ParamsBuilder;
import com.elnevia.networkmodule.W3wApiImpl;
import com.elnevia.networkmodule.model.W3WApiResponse;
import com.elnevia.usermanagement.persistance.UserManager;

import io.reactivex.Observable;

import java.util.Map;

public class ObservableRequestBuilder implements LogoutCallback {
    private ApiInterface apiInterface;
    private SessionManager sessionManager;

    /**
     * Creates its own API client and session manager. Only the package, for example
     * OfflineSyncManager, can construct it.
     */
    ObservableRequestBuilder(Context context, UserManager userManager, ILocationRealmService realmService) {
        apiInterface = new W3wApiImpl(BuildConfig.API_ENDPOINT);
        sessionManager = new SessionManagerImpl(context, userManager, realmService,
                ShortcutHelper.getInstance(context), AnalyticsEventsFactory.Companion.getInstance());
    }

    Observable<SyncResult> buildSaveLocationRequest(String threeWordAddress, String label, double latitude, double longitude, String countryCode, int locationType, String userToken) {
        // Observable.create defers the work, so each subscription sends a new save request to the
        // API.
        return Observable.create(emitter -> {
            AbstractCallbackInterface<W3WApiResponse> callback = new AbstractCallbackInterface<W3WApiResponse>(ObservableRequestBuilder.this) {
                @Override
                public void success(W3WApiResponse response) {
                    // A null response still counts as a save, and the emitted result carries an
                    // empty place id.
                    if (response == null) {
                        emitter.onNext(new SaveResult(threeWordAddress, label, latitude, longitude, countryCode, locationType, ""));
                        emitter.onComplete();
                        return;
                    }

                    String placeId = response.getId();

                    // The place id defaults to an empty string, so a SaveResult never holds a null
                    // id.
                    if (placeId == null) {
                        placeId = "";
                    }

                    SaveResult result = new SaveResult(threeWordAddress, label, latitude, longitude, countryCode, locationType, placeId);

                    emitter.onNext(result);
                    emitter.onComplete();
                }

                @Override
                public void failure(String message, String errorCode, int statusCode) {
                    super.failure(message, errorCode, statusCode);

                    // With a 404, a result with an empty place id is emitted and the stream
                    // completes; with a 503, an Exception carrying the message is raised instead.
                    if (ObservableRequestBuilder.this.handleStatusCode(statusCode)) {
                        SaveResult result = new SaveResult(threeWordAddress, label, latitude, longitude, countryCode, locationType, "");
                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        Log.e("OFFLINE", "save failure " + message);
                        Exception exception = new Exception(message);
                        // tryOnError is used so that no exception is thrown if the subscriber has
                        // already been disposed.
                        emitter.tryOnError(exception);
                    }
                }
            };

            Log.d("OFFLINE", "*** saving location " + Thread.currentThread());

            Map<String, Object> queryMap = ParamsBuilder.buildSaveLabelsParams(threeWordAddress, label, latitude, longitude, countryCode, locationType, userToken);
            apiInterface.saveLocation(queryMap, callback);
        });
    }

    Observable<SyncResult> buildDeleteLocationRequest(String threeWordAddress, String label, String placeId, String userToken){

        return Observable.create(emitter -> {
            AbstractCallbackInterface<W3WApiResponse> callback = new AbstractCallbackInterface<W3WApiResponse>(ObservableRequestBuilder.this) {
                @Override
                public void success(W3WApiResponse response) {
                    DeleteResult result = new DeleteResult(threeWordAddress, label, placeId);
                    emitter.onNext(result);
                    emitter.onComplete();

                    // The analytics event is sent after the result is emitted. It is sent only on
                    // real success, not when a 2xx–4xx failure is mapped to a result.
                    ObservableRequestBuilder.this.sendDeleteEvent(threeWordAddress, label);
                }

                @Override
                public void failure(String message, String errorCode, int statusCode) {
                    super.failure(message, errorCode, statusCode);

                    if (ObservableRequestBuilder.this.handleStatusCode(statusCode)) {
                        DeleteResult result = new DeleteResult(threeWordAddress, label, placeId);
                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        Log.e("OFFLINE", "delete failure " + message);
                        Exception exception = new Exception(message);
                        emitter.tryOnError(exception);
                    }

                }
            };

            Log.d("OFFLINE", "*** deleting location " + Thread.currentThread());
            // The user token and place id go straight to the API. The caller is expected to skip
            // requests that have no place id.
            apiInterface.deleteSavedPlace(userToken, placeId, callback);

        });
    }

    final void sendDeleteEvent(String threeWordAddress, String label) {
        // A null address skips the event completely, so a null is never passed to analytics.
        if (threeWordAddress == null) {
            return;
        }

        AnalyticsEventsFactory.Companion.getInstance().setSavedDeleteEvent(threeWordAddress, getAnalyticsLabel(label));
    }

    private String getAnalyticsLabel(String label) {
        // For example, "home" becomes "HOME", while null or "" becomes "NONE". Upper-casing uses
        // the device's default locale.
        return TextUtils.isEmpty(label) ? "NONE" : label.toUpperCase();
    }

    @Override
    public void onLogoutDetected() {
        // The local session is cleared before the move to login, in that order.
        sessionManager.logout();
        sessionManager.moveToLogin();
    }

    final boolean handleStatusCode(int statusCode) {
        // The lower bound is inclusive and the upper bound is exclusive: 200 and 499 return true,
        // while 199 and 500 return false.
        return (statusCode >= 200 && statusCode < 500);
    }
}
