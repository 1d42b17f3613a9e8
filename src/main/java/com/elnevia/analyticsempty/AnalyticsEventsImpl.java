/*
 * A do-nothing implementation of AnalyticsEvents: every method, initAnalytics included, has an
 * empty body, so callers can report screens, searches, saves, updates, map and onboarding events
 * without any tracking taking place. Nothing is stored between calls, so the methods can be called
 * in any order and any number of times, and no setup call is needed first.
 */
package com.elnevia.analyticsempty;

import android.app.Activity;
import android.content.Context;

import com.elnevia.analyticsconnector.AnalyticsEvents;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnalyticsEventsImpl implements AnalyticsEvents {
    public void initAnalytics(Context context, int globalTrackerResId) {

    }

    /**
     * Returns at once without reading its arguments, as does every method below.
     */
    @Override
    public void setScreenName(Activity activity, @NotNull String screenName) {

    }

    @Override
    public void setUserProperty(@NotNull String languageCode) {

    }

    @Override
    public void sendAppLinkEvent(@NotNull String appLink) {

    }

    /**
     * Any long value is accepted, including zero or negative ids, because the value is never used.
     */
    @Override
    public void accountIdEvent(long accountId) {

    }

    @Override
    public void directionsAppEvent(String threeWordAddress, String appName) {

    }

    @Override
    public void signupEvent(int result) {

    }

    @Override
    public void loginEvent() {

    }

    @Override
    public void logoutEvent() {

    }

    @Override
    public void setOpenUrlEvent(String url) {

    }

    /**
     * The old version number is discarded here, and in the next two update events as well.
     */
    @Override
    public void declinedCriticalUpdateEvent(int oldVersion) {

    }

    @Override
    public void declinedNonCriticalUpdateEvent(int oldVersion) {

    }

    @Override
    public void triggeredUpdateFromSettingsEvent(int oldVersion) {

    }

    @Override
    public void setGridViewEvent() {

    }

    @Override
    public void setEditLocationEvent(String word) {

    }

    @Override
    public void setSavedShareEvent(String word, String name) {

    }

    @Override
    public void setSavedDeleteEvent(String word, String name) {

    }

    @Override
    public void setSavedDirectionsEvent(String word, String name) {

    }

    @Override
    public void setSavedShowEvent(String word, String name) {

    }

    @Override
    public void setSavedEditEvent(String word, String name) {

    }

    @Override
    public void setRecentSearchShowEvent(String word) {

    }

    @Override
    public void setRecentSearchDirectionsEvent(String word) {

    }

    @Override
    public void setRecentSearchEditEvent(String word) {

    }

    @Override
    public void setRecentSearchShareEvent(String word) {

    }

    @Override
    public void switchToSatelliteMapEvent() {

    }

    @Override
    public void switchToStreetMapEvent() {

    }

    @Override
    public void sendMapTypeEvent(int mapType) {

    }

    @Override
    public void zoomOutEvent() {

    }

    @Override
    public void connectionErrorEvent(int code) {

    }

    @Override
    public void geoLocateEvent() {

    }

    @Override
    public void unlockEvent(@NotNull String valueAddress) {

    }

    @Override
    public void lockEvent(@NotNull String valueAddress) {

    }

    /**
     * The int byte count is not checked or converted, so any value passes through without effect.
     */
    @Override
    public void downloadCompleteEvent(int mapSizeBytes) {

    }

    @Override
    public void downloadCanceledEvent() {

    }

    @Override
    public void onboardingStart() {

    }

    @Override
    public void onboardingFinish() {

    }

    @Override
    public void onboardingDismiss() {

    }

    @Override
    public void onboardingRestart() {

    }

    @Override
    public void shareAppEvent(String threeWordAddress, String appName) {

    }

    @Override
    public void saveLocation(String location, String where) {

    }

    @Override
    public void searchQueryEvent(@NotNull String term, @NotNull String resultType) {

    }

    @Override
    public void searchViewEvent() {

    }

    @Override
    public void voiceSearchEvent(String results, String dialectLanguage) {

    }

    @Override
    public void viewShareAppEvent() {

    }

    @Override
    public void search3waEvent(@NotNull String result) {

    }

    @Override
    public void languageDownloadedEvent(@NotNull String language) {

    }

    @Override
    public void viewGridEvent() {

    }

    @Override
    public void viewSave(String position) {

    }

    /**
     * The nullable Integer rank is never unboxed, so passing null is harmless here.
     */
    @Override
    public void searchRanked3waEvent(@NotNull String result, @Nullable Integer rank) {

    }

    @Override
    public void shareAppLinkEvent(String url) {

    }

    /**
     * The nullable url is accepted without any check because nothing reads it.
     */
    @Override
    public void copyToClipboardEvent(@Nullable String url) {

    }

}
