/*
 * Forwards app usage events to up to three analytics back ends: Firebase Analytics, a Google
 * Analytics tracker and the Facebook app events logger. initAnalytics creates each client once and
 * keeps it in a field, and every other method reads those fields, so it must run first or the
 * first event call throws a NullPointerException. Each event method builds a Bundle of named
 * parameters and logs it to Firebase under a fixed event name. Some also send a Google Analytics
 * event hit (category, action, label) or log a Facebook standard event. Private helpers build the
 * shared payload for each family of related events.
 */
package com.elnevia.analytics.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elnevia.analyticsconnector.AnalyticsEvents;

import org.jetbrains.annotations.NotNull;

public class AnalyticsEventsImpl implements AnalyticsEvents {

    /**
     * Firebase client; it receives every event this class logs and stays null until initAnalytics
     * runs.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Google Analytics tracker made from the id passed to initAnalytics; as an instance field,
     * each AnalyticsEventsImpl holds its own.
     */
    private Tracker sTracker;
    /**
     * Facebook app events logger; only some events are mirrored here, under Facebook's standard
     * event names.
     */
    private AppEventsLogger facebookLogger;

    /**
     * Each client is created only while its field is null, so repeat calls do nothing. A later
     * call with a different context or tracker id keeps the clients from the first call. The int
     * goes to GoogleAnalytics.newTracker(int), which reads tracker settings from that resource id.
     */
    public void initAnalytics(@NonNull Context context, int tracker) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // A zero minimum duration lets Firebase count a session without first waiting for any
            // engagement time.
            mFirebaseAnalytics.setMinimumSessionDuration(0);
        }

        // set up google global tracker
        if (sTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            sTracker = analytics.newTracker(tracker);
        }

        // Set up Facebook logger
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(context);
        }
    }

    @Override
    public void loginEvent() {
        // Passing -1 makes generalAccountEvent leave out the opt_in parameter, since only values
        // of 0 or more are added.
        generalAccountEvent("login", "email", -1);
    }

    @Override
    public void signupEvent(int optIn) {
        // The Firebase bundle gets opt_in only when optIn is 0 or more. The Facebook bundle built
        // below always carries it, negative values included.
        generalAccountEvent("sign_up", "email", optIn);
        // Facebook event
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "email");
        params.putInt("opt_in", optIn);
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    /**
     * Logs a Firebase event named by key with sign_up_method set to method, then a Google
     * Analytics hit with category key, action "sign_up_method" and label method. For loginEvent
     * this gives Firebase "login" {sign_up_method=email} and a hit with category "login" and label
     * "email".
     */
    private void generalAccountEvent(@NonNull String key, @NonNull String method, int optIn) {
        Bundle bundle = new Bundle();
        bundle.putString("sign_up_method", method);
        // A negative optIn is the sentinel for "not applicable", so the parameter is omitted and
        // not logged as a number.
        if (optIn >= 0) {
            bundle.putInt("opt_in", optIn);
        }
        mFirebaseAnalytics.logEvent(key, bundle);

        // Google analytics tracking
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key)
                .setAction("sign_up_method")
                .setLabel(method)
                .build());
    }

    @Override
    public void logoutEvent() {
        // A null bundle logs the event with no custom parameters.
        mFirebaseAnalytics.logEvent("logout", null);
    }

    @Override
    public void copyToClipboardEvent(@Nullable String value) {
        Bundle bundle = new Bundle();
        // value may be null; Bundle.putString accepts null and stores the key with a null value.
        bundle.putString("three_word_address", value);
        mFirebaseAnalytics.logEvent("press_copy", bundle);
    }

    @Override
    public void searchQueryEvent(@NotNull String value, @NonNull String searchType) {
        // searchType is passed in the address slot. Because value is non-null, the Firebase bundle
        // gets search_term=value and three_word_address=searchType, and the hit's label is value.
        generalSearchEvent("search", value, searchType, null);
    }

    @Override
    public void search3waEvent(@NotNull String three) {
        // A null value makes generalSearchEvent use the address itself as search_term and as the
        // hit label.
        generalSearchEvent("search_3wa", null, three, null);
    }

    @Override
    public void searchRanked3waEvent(@NotNull String three, @Nullable Integer rank) {
        // Same as search3waEvent but adds a rank parameter when rank is not null.
        generalSearchEvent("search_3wa", null, three, rank);
    }

    /**
     * Sends one search event to all three back ends with matching parameters. Trace for
     * search3waEvent("x.y.z"): Firebase "search_3wa" {search_term=x.y.z}, a hit with category
     * "search_3wa", action "search_term" and label "x.y.z", and a Facebook unlocked-achievement
     * event with the same bundle contents.
     */
    private void generalSearchEvent(@NonNull String key, @Nullable String value, @NonNull String threeWordAddress, @Nullable Integer rank) {
        Bundle bundle = new Bundle();

        // With a free-text value, the term and the address go to separate keys; without one, the
        // address takes the search_term key.
        if (value != null) {
            bundle.putString("search_term", value);
            bundle.putString("three_word_address", threeWordAddress);
        } else {
            bundle.putString("search_term", threeWordAddress);
        }
        // putInt unboxes rank, so the null check must come first or a NullPointerException would
        // occur.
        if (rank != null) {
            bundle.putInt("rank", rank);
        }
        mFirebaseAnalytics.logEvent(key, bundle);

        //Google analytics hit
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key)
                .setAction("search_term")
                .setLabel(value != null ? value : threeWordAddress)
                .build());

        // Facebook log event
        Bundle bundleFacebook = new Bundle();
        if (value != null) {
            bundleFacebook.putString("search_term", value);
            bundleFacebook.putString("three_word_address", threeWordAddress);
        } else {
            bundleFacebook.putString("search_term", threeWordAddress);
        }
        if (rank != null) {
            bundleFacebook.putInt("rank", rank);
        }
        // Only key "search" maps to Facebook's searched event; "search_3wa", from both 3wa
        // methods, maps to the unlocked-achievement event.
        if ("search".equals(key)) {
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, bundleFacebook);
        } else {
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, bundleFacebook);
        }
    }

    @Override
    public void voiceSearchEvent(@NonNull String result, @NonNull String lang) {
        Bundle bundle = new Bundle();
        bundle.putString("lang", lang);
        bundle.putString("three_word_address", result);
        mFirebaseAnalytics.logEvent("search_voice", bundle);

        // The Firebase bundle is reused as is, so Facebook gets the same lang and
        // three_word_address parameters.
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, bundle);
    }

    @Override
    public void searchViewEvent() {
        mFirebaseAnalytics.logEvent("view_search", null);
    }

    @Override
    public void setScreenName(@NonNull Activity activity, @NonNull String fragmentName) {
        // A null screen class override leaves Firebase to use its default class for the screen.
        // Firebase expects this call on the main thread.
        mFirebaseAnalytics.setCurrentScreen(activity, fragmentName, null);
        // The screen name is set on the tracker before the hit is built so that the screen view
        // carries it. The tracker keeps the name for every later hit it sends.
        sTracker.setScreenName(fragmentName);
        sTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void viewGridEvent() {
        mFirebaseAnalytics.logEvent("view_grid", null);

        // Facebook log event
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, null);
    }

    @Override
    public void geoLocateEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "button");
        mFirebaseAnalytics.logEvent("geolocate", bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("geolocate")
                .setAction("content_type")
                .setLabel("button")
                .build());

        // Facebook log event
        Bundle bundleFacebook = new Bundle();
        // The Facebook bundle uses the key fb_content_type, while the Firebase bundle above uses
        // content_type for the same "button" value.
        bundleFacebook.putString("fb_content_type", "button");
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundleFacebook);
    }

    @Override
    public void lockEvent(@NotNull String threeWordAddress) {
        // Lock and unlock differ only in event name and content type: "pin" here, "button" for
        // unlock.
        generalLockUnlockEvent("lock_grid", "pin", threeWordAddress);
    }

    @Override
    public void unlockEvent(@NotNull String threeWordAddress) {
        generalLockUnlockEvent("unlock_grid", "button", threeWordAddress);
    }

    /**
     * Firebase gets the event under key. The Google Analytics hit uses the constant category
     * "three_word_address" rather than key, with action "content_type" and the address as label.
     */
    private void generalLockUnlockEvent(@NonNull String key, @NonNull String contentType, @NonNull String value) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("three_word_address", value);
        mFirebaseAnalytics.logEvent(key, bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("three_word_address")
                .setAction("content_type")
                .setLabel(value)
                .build());
    }

    @Override
    public void switchToSatelliteMapEvent() {
        // Both map switch events pass content type "button"; only the Firebase event name and the
        // hit category differ.
        generalSwitchMapTypeEvent("view_satellite_map", "button");
    }

    @Override
    public void switchToStreetMapEvent() {
        generalSwitchMapTypeEvent("view_street_map", "button");
    }

    /**
     * Logs key with a content_type parameter, plus a hit whose category is key and whose label is
     * contentType.
     */
    private void generalSwitchMapTypeEvent(@NonNull String key, @NonNull String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        mFirebaseAnalytics.logEvent(key, bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key)
                .setAction("content_type")
                .setLabel(contentType)
                .build());
    }

    @Override
    public void shareAppEvent(@NonNull String threeWordAddress, @NonNull String appName) {
        Bundle bundle = new Bundle();
        bundle.putString("three_word_address", threeWordAddress);
        bundle.putString("app_name", appName);
        mFirebaseAnalytics.logEvent("share", bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("share")
                .setAction("three_word_address")
                .setLabel(threeWordAddress)
                .build());

        // Facebook log event
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_RATED, bundle);
    }

    @Override
    public void directionsAppEvent(@NonNull String threeWordAddress, @NonNull String appName) {
        Bundle bundle = new Bundle();
        bundle.putString("three_word_address", threeWordAddress);
        bundle.putString("app_name", appName);
        mFirebaseAnalytics.logEvent("directions", bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("directions")
                .setAction("three_word_address")
                .setLabel(threeWordAddress)
                .build());

        // Facebook log event
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, bundle);
    }

    @Override
    public void setUserProperty(@NonNull String lang) {
        // The language becomes a Firebase user property, so it applies to later events instead of
        // one event. On the tracker it is stored and sent with each later hit.
        mFirebaseAnalytics.setUserProperty("lang_3wa", lang);

        // Google analytics user property
        sTracker.setLanguage(lang);
    }

    @Override
    public void saveLocation(@NonNull String value, @NonNull String label) {
        Bundle bundle = new Bundle();
        bundle.putString("three_word_address", value);
        bundle.putString("label", label);
        // The same bundle goes to Firebase here and to Facebook below, both with
        // three_word_address and label.
        mFirebaseAnalytics.logEvent("save_location", bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("save_location")
                .setAction("three_word_address")
                .setLabel(value)
                .build());

        // Facebook log event
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, bundle);
    }

    @Override
    public void viewSave(@NotNull String threeWordAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("three_word_address", threeWordAddress);
        // Sent to Firebase only, with no Google Analytics hit or Facebook event.
        mFirebaseAnalytics.logEvent("view_save", bundle);
    }

    /**
     * Shared by the five setSaved*Event methods. label goes only into the Firebase bundle, while
     * the hit gets category key, action "three_word_address" and label value.
     */
    private void setGeneralSavedLocationEvent(@NonNull String key, @NonNull String value, @NonNull String label) {
        Bundle bundle = new Bundle();
        bundle.putString("three_word_address", value);
        bundle.putString("label", label);
        mFirebaseAnalytics.logEvent(key, bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key)
                .setAction("three_word_address")
                .setLabel(value)
                .build());
    }

    @Override
    public void setSavedShowEvent(@NonNull String value, @NonNull String label) {
        setGeneralSavedLocationEvent("saved_show", value, label);
    }

    @Override
    public void setSavedShareEvent(@NonNull String value, @NonNull String label) {
        setGeneralSavedLocationEvent("saved_share", value, label);
    }

    @Override
    public void setSavedDirectionsEvent(@NonNull String value, @NonNull String label) {
        setGeneralSavedLocationEvent("saved_directions", value, label);
    }

    @Override
    public void setSavedEditEvent(@NonNull String value, @NonNull String label) {
        setGeneralSavedLocationEvent("saved_edit", value, label);
    }

    @Override
    public void setSavedDeleteEvent(@NonNull String value, @NonNull String label) {
        setGeneralSavedLocationEvent("saved_delete", value, label);
    }

    /**
     * Shared by the setRecentSearch*Event methods. It logs key with the address to Firebase and
     * sends a hit that uses the address as its label.
     */
    private void setGeneralRecentSearchEvent(@NonNull String key, @NonNull String value) {
        Bundle bundle = new Bundle();
        bundle.putString("three_word_address", value);
        mFirebaseAnalytics.logEvent(key, bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(key)
                .setAction("three_word_address")
                .setLabel(value)
                .build());
    }

    @Override
    public void setRecentSearchShowEvent(@NonNull String value) {
        setGeneralRecentSearchEvent("recent_show", value);
    }

    @Override
    public void setRecentSearchShareEvent(@NonNull String value) {
        setGeneralRecentSearchEvent("recent_share", value);
    }

    @Override
    public void setRecentSearchDirectionsEvent(@NonNull String value) {
        setGeneralRecentSearchEvent("recent_directions", value);
    }

    @Override
    public void setRecentSearchEditEvent(@NonNull String value) {
        // The edit variant is logged under the name "recent_save".
        setGeneralRecentSearchEvent("recent_save", value);
    }

    @Override
    public void setGridViewEvent() {
        // No parameters are attached to this event.
        mFirebaseAnalytics.logEvent("grid_view", null);
    }

    @Override
    public void setEditLocationEvent(@NonNull String value) {
        Bundle bundle = new Bundle();
        bundle.putString("three_word_address", value);
        mFirebaseAnalytics.logEvent("edit_location", bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("edit_location")
                .setAction("three_word_address")
                .setLabel(value)
                .build());
    }

    @Override
    public void setOpenUrlEvent(@NotNull String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mFirebaseAnalytics.logEvent("open_url", bundle);

        // Google analytics event
        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory("open_url")
                .setAction("url")
                .setLabel(url)
                .build());
    }

    @Override
    public void onboardingStart() {
        mFirebaseAnalytics.logEvent("onboarding_start", null);
    }

    @Override
    public void onboardingRestart() {
        mFirebaseAnalytics.logEvent("onboarding_restart", null);
    }

    @Override
    public void onboardingDismiss() {
        mFirebaseAnalytics.logEvent("onboarding_dismiss", null);
    }

    @Override
    public void onboardingFinish() {
        mFirebaseAnalytics.logEvent("onboarding_finish", null);

        // Facebook log event
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, null);
    }

    @Override
    public void shareAppLinkEvent(@NotNull String value) {
        Bundle bundle = new Bundle();
        // value is stored under app_name; only Firebase receives this event.
        bundle.putString("app_name", value);
        mFirebaseAnalytics.logEvent("share_app", bundle);
    }

    @Override
    public void viewShareAppEvent() {
        mFirebaseAnalytics.logEvent("view_share_app", null);
    }

    @Override
    public void zoomOutEvent() {
        mFirebaseAnalytics.logEvent("zoom_out", null);
    }

    @Override
    public void sendMapTypeEvent(int type) {
        Bundle bundle = new Bundle();
        // The value is shifted by one before logging: type 0 is logged as map_type 1 and type 2 as
        // 3.
        bundle.putInt("map_type", type + 1);
        mFirebaseAnalytics.logEvent("map_type", bundle);
    }

    @Override
    public void sendAppLinkEvent(@NotNull String link) {
        // The caller's string itself becomes the Firebase event name, so every distinct link
        // produces its own event type.
        mFirebaseAnalytics.logEvent(link, null);
    }

    @Override
    public void languageDownloadedEvent(@NotNull String language) {
        Bundle bundle = new Bundle();
        // The parameter key matches the event name, as it does in the other dl_ events below.
        bundle.putString("dl_language_download", language);
        mFirebaseAnalytics.logEvent("dl_language_download", bundle);
    }

    @Override
    public void declinedCriticalUpdateEvent(int size) {
        Bundle bundle = new Bundle();
        // size is logged as an int under a key named after the event.
        bundle.putInt("dl_declined_criticalupdate", size);
        mFirebaseAnalytics.logEvent("dl_declined_criticalupdate", bundle);
    }

    @Override
    public void declinedNonCriticalUpdateEvent(int size) {
        Bundle bundle = new Bundle();
        bundle.putInt("dl_declined_non_criticalupdate", size);
        mFirebaseAnalytics.logEvent("dl_declined_non_criticalupdate", bundle);
    }

    @Override
    public void triggeredUpdateFromSettingsEvent(int size) {
        Bundle bundle = new Bundle();
        bundle.putInt("dl_triggeredupdate_ondemand", size);
        mFirebaseAnalytics.logEvent("dl_triggeredupdate_ondemand", bundle);
    }

    @Override
    public void downloadCompleteEvent(int totalSize) {
        Bundle bundle = new Bundle();
        bundle.putInt("dl_download_complete", totalSize);
        mFirebaseAnalytics.logEvent("dl_download_complete", bundle);
    }

    @Override
    public void downloadCanceledEvent() {
        // This dl_ event has no parameters.
        mFirebaseAnalytics.logEvent("dl_download_cancel", null);
    }

    @Override
    public void connectionErrorEvent(int total) {
        Bundle bundle = new Bundle();
        bundle.putInt("dl_connection_error", total);
        mFirebaseAnalytics.logEvent("dl_connection_error", bundle);
    }

    @Override
    public void accountIdEvent(long id) {
        Bundle bundle = new Bundle();
        // The id is stored with putLong, so ids above the int range keep their full value.
        bundle.putLong("user_id", id);
        mFirebaseAnalytics.logEvent("account_id", bundle);
    }
}
