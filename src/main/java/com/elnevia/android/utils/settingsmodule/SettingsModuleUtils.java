/*
 * Configures the settings module before its language or sharing-settings screen is used. Each
 * setup method builds a SettingsModuleImpl on the application context and hands it this app's
 * callback and provider implementations. Neither method keeps a reference to the instance it
 * builds, so any lasting effect depends on how SettingsModuleImpl stores what it receives.
 */
package com.elnevia.android.utils.settingsmodule;

import com.elnevia.android.W3WApplication;
import com.elnevia.android.ui.settingsmodule.LanguageSelectedCallbackImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleCrashlyticsLoggerImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.ui.settingsmodule.SettingsModuleInterface;
import com.elnevia.android.utils.DefaultsProviderImpl;

public class SettingsModuleUtils {
    private static SettingsModuleUtils instance;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static SettingsModuleUtils getInstance() {
        if (instance == null) {
            instance = new SettingsModuleUtils();
        }
        return instance;
    }

    public void setupLanguageActivity() {
        SettingsModuleInterface smi = new SettingsModuleImpl(W3WApplication.getContext());
        smi.setAnalyticsCallback(new AnalyticsCallbackImpl());
        smi.setLanguageSelectedCallback(new LanguageSelectedCallbackImpl());
        smi.setRestartAppOnLanguageChange(true);
        smi.setDefaultsProvider(new DefaultsProviderImpl(W3WApplication.getContext()));
        smi.setIsUsingDefaultDialect(true);
        smi.setCrashlyticsEventsLogger(new SettingsModuleCrashlyticsLoggerImpl());
    }

    public void setupSharingSettingsActivity() {
        SettingsModuleInterface smi = new SettingsModuleImpl(W3WApplication.getContext());
        smi.setThreeWordAddressProvider(new ThreeWordAddressProviderImpl());
        smi.setAnalyticsCallback(new AnalyticsCallbackImpl());
    }
}
