/*
 * Passes the settings module's analytics hooks to the shared AnalyticsEventsFactory instance. The
 * two screen hooks tag the given activity with a fixed screen name, and the user-property hook
 * forwards its string.
 */
package com.elnevia.android.utils.settingsmodule;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.sharingsettings.interfaces.AnalyticsCallback;

class AnalyticsCallbackImpl implements AnalyticsCallback {
    @Override
    public void setLanguageScreenName(@NonNull Activity activity) {
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(activity, "language_selection");
    }

    @Override
    public void setSharingSettingsScreenName(@NonNull Activity activity) {
        AnalyticsEventsFactory.Companion.getInstance().setScreenName(activity, "share_settings");
    }

    /**
     * The string is passed on exactly as given, with no check or change here.
     */
    @Override
    public void setUserProperty(@NonNull String s) {
        AnalyticsEventsFactory.Companion.getInstance().setUserProperty(s);
    }
}
