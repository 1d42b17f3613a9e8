/*
 * Adapts the settings-module interface onto the process-wide SettingsModule singleton. It
 * re-fetches that singleton on every call, so all settings, callbacks and flags live there rather
 * than in this object, and separate instances share them. The only state held here is the Context
 * from construction. That Context is handed to the calls that launch activities or build sharing
 * text and language. Map language is the one value read from the W3wSdk singleton instead.
 */
package com.elnevia.android.ui.settingsmodule;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sharingsettings.SettingsModule;
import com.elnevia.sharingsettings.exceptions.AnalyticsCallbackException;
import com.elnevia.sharingsettings.exceptions.ThreeWordAddressProviderException;
import com.elnevia.sharingsettings.interfaces.AnalyticsCallback;
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback;
import com.elnevia.sharingsettings.interfaces.SettingsModuleCrashlyticsLogger;
import com.elnevia.sharingsettings.interfaces.ThreeWordAddressProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Delegates to the shared {@link SettingsModule} instance.
 */
public class SettingsModuleImpl implements SettingsModuleInterface {

    /**
     * Kept for the object's lifetime and passed to every SettingsModule call that takes one: both
     * activity launches, getSharingText and getSharingLanguage.
     */
    private final Context context;

    public SettingsModuleImpl(@NonNull Context context) {this.context = context;}

    @NonNull
    @Override
    public SettingsModule getInstance() {
        // No instance is cached here, so each forwarding method acts on whatever singleton
        // SettingsModule returns at call time.
        return SettingsModule.getInstance();
    }

    @Override
    public void setThreeWordAddressProvider(@NonNull ThreeWordAddressProvider threeWordAddressProvider) {
        getInstance().setThreeWordAddressProvider(threeWordAddressProvider);
    }

    @Override
    public void setAnalyticsCallback(@NonNull AnalyticsCallback analyticsCallback) {
        getInstance().setAnalyticsCallback(analyticsCallback);
    }

    @Override
    public void setLanguageSelectedCallback(@NonNull LanguageSelectedCallback languageSelectedCallback) {
        getInstance().setLanguageSelectedCallback(languageSelectedCallback);
    }

    @Override
    public void startLanguageActivity() throws AnalyticsCallbackException {
        getInstance().startLanguageActivity(context);
    }

    @Override
    public void setToolbarLight(boolean lightToolbar) {
        getInstance().setToolbarLight(lightToolbar);
    }

    @Override
    public boolean isToolbarLight() {
        return getInstance().isToolbarLight();
    }

    @Override
    public void startSharingSettingsActivity() throws AnalyticsCallbackException, ThreeWordAddressProviderException {
        // Both overloads pass the same fixed trailing flags, true then false, so they differ only
        // in whether a starting latitude and longitude are supplied.
        getInstance().startSharingSettingsActivity(context, true, false);
    }

    @Override
    public void startSharingSettingsActivity(double latitude, double longitude) throws AnalyticsCallbackException, ThreeWordAddressProviderException {
        getInstance().startSharingSettingsActivity(context, latitude, longitude, true, false);
    }

    @Override
    public void setExtraSettingsVisible(boolean isExtraSettingsVisible) {
        getInstance().setExtraSettingsVisible(isExtraSettingsVisible);
    }

    @Override
    public boolean isExtraSettingsVisible() {
        return getInstance().isExtraSettingsVisible();
    }

    @Override
    @NonNull
    public String reverseGeocode(double latitude, double longitude, @NonNull String language) {
        // Passes the caller's coordinates and language straight through and returns the module's
        // string unchanged.
        return getInstance().reverseGeocode(latitude, longitude, language);
    }

    @Override
    public void setLanguageActivityScreenName(@NonNull Activity activity) throws AnalyticsCallbackException {
        getInstance().setLanguageActivityScreenName(activity);
    }

    @Override
    public void setSharingSettingsActivityScreenName(@NonNull Activity activity) throws AnalyticsCallbackException {
        getInstance().setSharingSettingsActivityScreenName(activity);
    }

    @Override
    @NonNull
    public String getSharingText(@NonNull LatLng location) throws ThreeWordAddressProviderException {
        // Builds a new LatLng from the caller's latitude and longitude, so the module receives a
        // separate object rather than the caller's instance.
        return getInstance().getSharingText(new LatLng(location.getLat(), location.getLng()), context);
    }

    @Override
    @NonNull
    public String getMapLanguage() {
        // Unlike the other getters, this reads from the W3wSdk singleton and not from
        // SettingsModule.
        return W3wSdk.getInstance().getMapLanguage();
    }

    @Override
    @NonNull
    public String getSharingLanguage() {
        // Unlike getMapLanguage, this reads through SettingsModule and needs the held Context.
        return getInstance().getSharingLanguage(context);
    }

    @Override
    public void setToolbarTextColor(int textColor) {
        getInstance().setToolbarTextColor(textColor);
    }

    @Override
    public int getToolbarTextColor() {
        return getInstance().getToolbarTextColor();
    }

    @Override
    public void setRestartAppOnLanguageChange(boolean restartAppOnLanguageChange) {
        getInstance().setRestartAppOnLanguageChange(restartAppOnLanguageChange);
    }

    @Override
    public void setDefaultsProvider(@NonNull DefaultsProvider defaultsProvider) {
        getInstance().setDefaultsProvider(defaultsProvider);
    }

    @Override
    public void setIsUsingDefaultDialect(boolean isUsingDefaultDialect) {
        // The interface method name differs from the module's setUsingDefaultDialect; the flag is
        // forwarded as given.
        getInstance().setUsingDefaultDialect(isUsingDefaultDialect);
    }

    @Override
    public void setCrashlyticsEventsLogger(@Nullable SettingsModuleCrashlyticsLogger settingsModuleCrashlyticsLogger) {
        // This is the only setter whose parameter is marked nullable, and a null logger is
        // forwarded to the module as is.
        getInstance().setCrashlyticsEventsLogger(settingsModuleCrashlyticsLogger);
    }
}
