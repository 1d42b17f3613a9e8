/*
 * Application subclass that sets up the app's libraries once when the process starts. It stores
 * itself in a static field, then initialises Realm, crash reporting, the Facebook SDK, analytics,
 * the map framework, location, settings, the SDK model, the API interface and the China path. It
 * finishes by sending the logged-in user's account id to analytics. Before onCreate runs,
 * attachBaseContext applies the saved locale and installs MultiDex.
 */
package com.elnevia.android;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.elnevia.analyticsfactory.AnalyticsEventsFactory;
import com.elnevia.android.helpers.FacebookSdkHelperImpl;
import com.elnevia.android.helpers.WatchConnectivityHelperImpl;
import com.elnevia.android.realm.W3wRealmConfiguration;
import com.elnevia.android.utils.DefaultsProviderImpl;
import com.elnevia.android.utils.FacebookSdkHelper;
import com.elnevia.android.utils.Logger;
import com.elnevia.android.utils.settingsmodule.SettingsModuleUtils;
import com.elnevia.mapconnector.chinashift.ChinaPath;
import com.elnevia.mapfactory.location.LocationClient;
import com.elnevia.mapfactory.mapsdk.MapSdkInitializerImpl;
import com.elnevia.networkmodule.W3wApiImpl;
import com.elnevia.sdkwrapper.model.W3wSDKModel;
import com.elnevia.usermanagement.ApiInterfaceProvider;
import com.elnevia.usermanagement.persistance.UserManager;
import com.elnevia.usermanagement.persistance.UserManagerImpl;
import com.fenrera.resources.utils.LocaleWrapper;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

public class W3WApplication extends Application {
    private Logger mLogger;

    /**
     * Set only in onCreate, so getContext returns null if it is called before the application is
     * created.
     */
    private static W3WApplication mApplicationContext;

    public static W3WApplication getContext() {
        return mApplicationContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so getContext returns this instance for all code that
        // runs after this line.
        mApplicationContext = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Realm.init(this);
        // The default configuration can only be set after Realm.init has run on the line above.
        Realm.setDefaultConfiguration(W3wRealmConfiguration.Companion.getConfiguration());

        Fabric.with(this, new Crashlytics());

        checkWatchConnectivity();

        FacebookSdkHelper sdkHelper = new FacebookSdkHelperImpl();
        sdkHelper.initSdk(getApplicationContext());
        sdkHelper.activateApp(this);

        // Must come before sendAccountIdEventIfLoggedIn, which fetches the analytics instance this
        // call sets up.
        AnalyticsEventsFactory.Companion.initMain(this, R.xml.global_tracker);

        initializeMapFramework();

        LocationClient.INSTANCE.getLocationClientWrapperInstance(this);

        SettingsModuleUtils.getInstance().setupLanguageActivity();

        W3wSDKModel.INSTANCE.init(this, new DefaultsProviderImpl(this));

        ApiInterfaceProvider.INSTANCE.setApiInterface(new W3wApiImpl(BuildConfig.API_ENDPOINT));

        ChinaPath.INSTANCE.init(mApplicationContext);

        sendAccountIdEventIfLoggedIn();
    }

    private void sendAccountIdEventIfLoggedIn() {
        UserManager userManager = new UserManagerImpl(this);
        // Both the user and the user id may be null; the event is sent only when both are present.
        if (userManager.getUser() != null && userManager.getUser().getUserId() != null) {
            Long userId = userManager.getUser().getUserId();
            AnalyticsEventsFactory.Companion.getInstance().accountIdEvent(userId);
        }
    }

    private void initializeMapFramework() {
        new MapSdkInitializerImpl(this).initializeMapFramework();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale-wrapped base context is attached first, and MultiDex is installed only once a
        // base context exists.
        super.attachBaseContext(LocaleWrapper.INSTANCE.wrap(base).getBaseContext());
        MultiDex.install(this);
    }

    /**
     * Re-wraps the stored application instance with the current locale, so it relies on onCreate
     * having already run.
     */
    public static void localeChanged() {
        LocaleWrapper.INSTANCE.wrap(mApplicationContext, true);
    }

    private void checkWatchConnectivity() {
        new WatchConnectivityHelperImpl().checkWatchConnectivity(this);
    }

    public void startLogging() {
    }

    public void stopLogging() {
        if (mLogger != null) {
            mLogger.stopLogging();
        }
    }
}
