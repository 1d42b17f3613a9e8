package com.elnevia.sharingsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.elnevia.sdkwrapper.interfaces.DefaultsProvider;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sharingsettings.exceptions.AnalyticsCallbackException;
import com.elnevia.sharingsettings.exceptions.ThreeWordAddressProviderException;
import com.elnevia.sharingsettings.interfaces.AnalyticsCallback;
import com.elnevia.sharingsettings.interfaces.LanguageSelectedCallback;
import com.elnevia.sharingsettings.interfaces.SettingsModuleCrashlyticsLogger;
import com.elnevia.sharingsettings.interfaces.ThreeWordAddressProvider;
import com.elnevia.sharingsettings.language.LanguageSelector;
import com.elnevia.sharingsettings.model.SharingConfiguration;
import com.elnevia.sharingsettings.sharing.Sharing;
import com.elnevia.sharingsettings.sharing.SharingActivity;

import java.util.Map;

/**
 * Process-wide settings for the sharing settings screens. The host app sets its providers and
 * callbacks here before launching any of the activities.
 */
public class SettingsModule {

    private boolean areExtraSettingsVisible = false;
    private boolean isToolbarLight = false;
    private int toolbarTextColor = 0;
    /**
     * Defaults to false until setRestartAppOnLanguageChange is called.
     */
    private boolean isRestartAppOnLanguageChange;
    /**
     * Defaults to false until setUsingDefaultDialect is called.
     */
    private boolean isUsingDefaultLanguage;

    private ThreeWordAddressProvider threeWordAddressProvider;
    private AnalyticsCallback analyticsCallback;
    private LanguageSelectedCallback languageSelectedCallback;
    private DefaultsProvider defaultsProvider;

    /**
     * May stay null, so callers of getCrashlyticsEventsLogger must handle null.
     */
    @Nullable
    private SettingsModuleCrashlyticsLogger crashlyticsEventsLogger;

    /**
     * Created when the class loads and never reset, so getInstance always returns this same
     * object.
     */
    private static SettingsModule instance = new SettingsModule();

    public static SettingsModule getInstance() {
        if (instance == null) {
            instance = new SettingsModule();
        }
        return instance;
    }

    /**
     * Set your 3WA provider implementation before launching the Sharing Settings screen.
     * @param provider the callback that will return a 3WA after it has been reverse geocoded
     */
    public void setThreeWordAddressProvider(ThreeWordAddressProvider provider) {
        this.threeWordAddressProvider = provider;
    }

    /**
     * Set your implementation of the AnalyticsCallback before launching any of the
     * Sharing Settings module activities.
     * @param analyticsCallback the callback for any analytics events that happen in the Sharing Settings module
     */
    public void setAnalyticsCallback(AnalyticsCallback analyticsCallback) {
        this.analyticsCallback = analyticsCallback;
    }

    /**
     * Set your implementation of the callback that is triggered when language change has happened.
     * @param languageSelectedCallback callback for language change events
     */
    public void setLanguageSelectedCallback(LanguageSelectedCallback languageSelectedCallback) {
        this.languageSelectedCallback = languageSelectedCallback;
    }

    /**
     * Get your implementation of the callback that is triggered when language change has happened.
     */
    public LanguageSelectedCallback getLanguageSelectedCallback() {
        return languageSelectedCallback;
    }

    /**
     * Launch the Map Language settings screen.
     * @param context context used to launch the settings screen as an intent
     * @throws AnalyticsCallbackException if the AnalyticsCallback has not been set you will get this error.
     */
    public void startLanguageActivity(Context context) throws AnalyticsCallbackException {
        // Only the analytics callback is required here. The language screen does not need a 3WA
        // provider.
        if(analyticsCallback==null) throw new AnalyticsCallbackException("No analytics callback!");
        // "EXTRA_IS_SETTINGS" = true marks this launch as coming from settings.
        context.startActivity(new Intent(context, LanguageSelector.class).putExtra("EXTRA_IS_SETTINGS", true));
    }

    public void setToolbarLight(boolean isLight) {
        this.isToolbarLight = isLight;
    }

    public boolean isToolbarLight() {
        return isToolbarLight;
    }

    /**
     * Launch the Sharing Settings screen without passing coordinates.
     * @param context context to be passed to launch the activity
     */
    public void startSharingSettingsActivity(Context context, boolean showSelectedCoordinates, boolean hideShareAnotherLanguageButton) throws AnalyticsCallbackException, ThreeWordAddressProviderException {
        // Throws before any intent is built if either the analytics callback or the 3WA provider
        // is missing.
        assertPrerequisites();
        Intent intent = new Intent(context, SharingActivity.class)
                .putExtra("HIDE_COORDINATES", showSelectedCoordinates)
                .putExtra("HIDE_SHARE_ANOTHER_LANGUAGE", hideShareAnotherLanguageButton);
        context.startActivity(intent);
    }

    /**
     * Coordinates are sent as doubles under "LATITUDE" and "LONGITUDE". The overload without
     * coordinates leaves both extras out.
     */
    public void startSharingSettingsActivity(Context context, double lat, double lng, boolean showSelectedCoordinates, boolean hideShareAnotherLanguageButton) throws AnalyticsCallbackException, ThreeWordAddressProviderException {
        assertPrerequisites();
        Intent intent = new Intent(context, SharingActivity.class)
                .putExtra("LATITUDE", lat)
                .putExtra("LONGITUDE", lng)
                .putExtra("HIDE_COORDINATES", showSelectedCoordinates)
                .putExtra("HIDE_SHARE_ANOTHER_LANGUAGE", hideShareAnotherLanguageButton);
        context.startActivity(intent);
    }

    /**
     * Launch the Sharing Settings screen without passing coordinates.
     * @param context context to be passed to launch the activity
     */
    public void startSharingSettingsActivity(Context context) throws AnalyticsCallbackException, ThreeWordAddressProviderException {
        // Both display flags default to false.
        startSharingSettingsActivity(context, false, false);
    }

    /**
     * Launch the Sharing Settings screen at the given coordinates.
     * @param context context to be passed to launch the activity
     */
    public void startSharingSettingsActivity(Context context, double lat, double lng) throws AnalyticsCallbackException, ThreeWordAddressProviderException {
        // Both display flags default to false.
        startSharingSettingsActivity(context, lat, lng, false, false);
    }

    public void setExtraSettingsVisible(boolean visible) {
        areExtraSettingsVisible = visible;
    }

    public boolean isExtraSettingsVisible() {
        return areExtraSettingsVisible;
    }

    /**
     * Analytics is checked first, so when both are missing the caller gets
     * AnalyticsCallbackException.
     */
    private void assertPrerequisites() throws ThreeWordAddressProviderException, AnalyticsCallbackException {
        if(analyticsCallback ==null) throw new AnalyticsCallbackException("No analytics callback!");
        if(threeWordAddressProvider==null) throw new ThreeWordAddressProviderException("No three word address provider!");
    }

    /**
     * Returns null when no provider is set, rather than throwing like the launch methods. The
     * provider's own result, null included, is passed straight through.
     */
    public String reverseGeocode(double lat, double lng, String language) {
        String threeWordAddress = null;
        if(threeWordAddressProvider!=null) {
            threeWordAddress = threeWordAddressProvider.getThreeWordAddress(lat, lng, language);
        }
        return threeWordAddress;
    }

    /**
     * Reports the Map Language settings screen to analytics.
     */
    public void setLanguageActivityScreenName(Activity activity) throws AnalyticsCallbackException {
        // Each analytics forwarder throws when no callback is set, so events are never dropped
        // silently.
        if(analyticsCallback ==null) throw new AnalyticsCallbackException("No analytics provider");
        analyticsCallback.setLanguageScreenName(activity);
    }

    /**
     * Reports the Sharing Settings screen to analytics.
     */
    public void setSharingSettingsActivityScreenName(Activity activity) throws AnalyticsCallbackException {
        if(analyticsCallback ==null) throw new AnalyticsCallbackException("No analytics provider");
        analyticsCallback.setSharingSettingsScreenName(activity);
    }

    /**
     * Passes a user property value to analytics.
     */
    public void setUserProperty(String propertyValue) throws AnalyticsCallbackException {
        if(analyticsCallback ==null) throw new AnalyticsCallbackException("No analytics provider");
        analyticsCallback.setUserProperty(propertyValue);
    }

    /**
     * This map's key is string of user's selected locale language and value is the string that represents that position.
     * @param position LatLng object representing current position
     * @param context context
     * @return Map<String, String> key is user's selected locale language and value is the string representing the position
     * @throws ThreeWordAddressProviderException thrown when no three word address provider is set
     */
    public Map<String, String> getLatLngConfig(LatLng position, Context context) throws ThreeWordAddressProviderException {
        // Only the provider's presence is checked. The map is built from the stored configuration
        // read fresh on every call.
        if(threeWordAddressProvider == null)  throw new ThreeWordAddressProviderException("No three word address provider!");
        return new Sharing().getLatLngMap(context, position, new SettingsPrefManager(context).getW3wSharing());
    }

    /**
     * Get a suggested string for text sharing of the given position, built from the user's sharing configuration.
     * @param position LatLng object representing current position
     * @param context context
     * @return String containing suggested text for sharing
     * @throws ThreeWordAddressProviderException thrown when no three word address provider is set
     */
    public String getSharingText(LatLng position, Context context) throws ThreeWordAddressProviderException {
        if(threeWordAddressProvider == null)  throw new ThreeWordAddressProviderException("No three word address provider!");
        // Uses the sharing configuration currently stored in preferences, read anew on each call.
        return new Sharing().getShareText(context, position, new SettingsPrefManager(context).getW3wSharing());
    }

    /**
     * Get current map language code e.g. "en_GB"
     * @param context context
     * @return String containing map language Code (e.g en_GB, fr)
     */
    @Nullable
    public String getMapLanguage(Context context){
        // The map language in this configuration always comes from W3wSdk, not from preferences.
        return new SettingsPrefManager(context).getW3wSharing().getMapLanguageCode();
    }

    /**
     * get current sharing language code e.g 'en_GB', 'fr'
     * @return String containing sharing language code (e.g. en_GB, fr)
     */
    public String getSharingLanguage(Context context){
        // Falls back to the SDK map language when no sharing language has been stored.
        return new SettingsPrefManager(context).getW3wSharing().getSharingLanguageCode();
    }

    /**
     * Returns Sharing configuration chosen by the user
     * @return SharingConfiguration containing Map Config for every share KPI (sharingConfig), Map Language, Share Language
     */
    public SharingConfiguration getSharingConfiguration(Context context){
        // Builds a new object from the stored preferences on every call.
        return new SettingsPrefManager(context).getW3wSharing();
    }

    /**
     * Set the color to be used for the text on the toolbars
     */
    public void setToolbarTextColor(int color) {
        this.toolbarTextColor = color;
    }

    public int getToolbarTextColor() {
        return toolbarTextColor;
    }

    /**
     * Sets whether the app should be restarted when the language changes
     */
    public void setRestartAppOnLanguageChange(boolean restart) {
        this.isRestartAppOnLanguageChange = restart;
    }

    public boolean isRestartAppOnLanguageChange() {
        return isRestartAppOnLanguageChange;
    }

    public void setDefaultsProvider(DefaultsProvider provider) {
        this.defaultsProvider = provider;
    }

    public DefaultsProvider getDefaultsProvider() {
        return this.defaultsProvider;
    }

    public void setUsingDefaultDialect(boolean useDefaultLanguage) {
        this.isUsingDefaultLanguage = useDefaultLanguage;
    }

    public boolean isUsingDefaultDialect() {
        return this.isUsingDefaultLanguage;
    }

    public void setCrashlyticsEventsLogger(SettingsModuleCrashlyticsLogger crashlyticsEventsLogger) {
        this.crashlyticsEventsLogger = crashlyticsEventsLogger;
    }

    public SettingsModuleCrashlyticsLogger getCrashlyticsEventsLogger() {
        return crashlyticsEventsLogger;
    }
}
