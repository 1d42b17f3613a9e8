/*
 * Chooses which screen follows the splash and chains through the screens using activity results.
 * On first run a preference flag, true when absent, routes to ChinaSplashActivity. Its result
 * leads to StartupActivity, and that result leads to MainActivity. A launch carrying intent data
 * skips startup and opens the map directly, but only when the SDK model already has a current
 * dialect. The same routing runs again when a new intent arrives. Before routing, onCreate starts
 * deferred app-link fetching and adds or removes the voice-search shortcut.
 */
package com.elnevia.android.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.resources.base.BaseActivity;
import com.elnevia.android.R;
import com.elnevia.android.helpers.FacebookSdkHelperImpl;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.android.ui.main.MainActivity;
import com.elnevia.android.ui.voicesearch.VoiceSearchAvailabilityImpl;
import com.elnevia.sdkwrapper.model.W3wSDKModel;
import com.elnevia.sharingsettings.startup.StartupActivity;

/**
 * Splash screen that routes to the China splash, the startup screen or the map.
 */
public class SplashActivity extends BaseActivity {

  /**
   * Request codes let onActivityResult tell which screen returned; the two values must stay
   * distinct.
   */
  private static final int REQ_CODE_SHOW_STARTUP = 1;
  /**
   * Preference key read with a default of true, so a fresh install shows the China splash.
   */
  private static final String PREF_KEY_SHOW_CHINA_SPLASH = "PREF_KEY_SHOW_CHINA_SPLASH";
  private static final int REQ_CODE_SHOW_CHINA_SPLASH = 2;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);

    handleDeferredDeepLinking();
    ShortcutHelper shortcutHelper = ShortcutHelper.getInstance(this);
    if (new VoiceSearchAvailabilityImpl().isVoiceSearchAvailable()) {
      shortcutHelper.addVoiceSearchShortcut();
    } else {
      // Removing the shortcut by its id each launch keeps it matched to the current availability.
      shortcutHelper.removeShortcut("voice_search");
    }
    goToNextScreen();
  }

  private boolean skipTimeout = false;
  private boolean isDeepLinkIntent() {
    return getIntent().getData() != null;
  }

  private void goToNextScreen() {
    if (shouldShowChinaSplash()) {
      startChinaSplash();
    } else {
      // A deep link goes straight to the map only when a dialect is already chosen; otherwise it
      // goes through startup, and its data is still forwarded once startup returns and goToMap
      // reads the intent.
      if (isDeepLinkIntent() && W3wSDKModel.INSTANCE.getCurrentDialect() != null) {
        goToMap();
      } else {
        goToStartupScreen();
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes isDeepLinkIntent and goToMap read the new intent's data
    // instead of the one the activity was first started with.
    setIntent(intent);
    goToNextScreen();
  }

  private void goToStartupScreen() {
    Intent intent = new Intent(this, StartupActivity.class);
    startActivityForResult(intent, REQ_CODE_SHOW_STARTUP);
  }

  private void goToMap() {
    boolean isDeepLinkIntent = isDeepLinkIntent();
    Intent intent = new Intent(this, MainActivity.class);
    if (isDeepLinkIntent) {
      // Forwards the link data and marks it with a boolean extra so MainActivity can tell it came
      // through a deep link.
      intent.setData(getIntent().getData());
      intent.putExtra("MainActivity.FIREBASE_DEEP_LINK", true);
    }
    // NEW_TASK with CLEAR_TASK starts MainActivity as the root of a fresh task, so back does not
    // return to the splash or startup screens.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

    startActivity(intent);
    // Zero animation resources suppress the transition between splash and map.
    overridePendingTransition(0, 0);
    finish();
  }

  private void handleDeferredDeepLinking() {
    new FacebookSdkHelperImpl().fetchDeferredAppLinkData(this);
  }

  /**
   * The China splash screen is shown only once per install.
   */
  private boolean shouldShowChinaSplash() {
    return PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
        .getBoolean(PREF_KEY_SHOW_CHINA_SPLASH, true);
  }

  private void startChinaSplash() {
    // The flag is cleared before the China splash starts, so it is shown at most once regardless
    // of how that screen ends.
    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
        .edit()
        .putBoolean(PREF_KEY_SHOW_CHINA_SPLASH, false)
        .apply();
    Intent chinaSplash = new Intent(this, ChinaSplashActivity.class);
    startActivityForResult(chinaSplash, REQ_CODE_SHOW_CHINA_SPLASH);
  }

  public static final int PERMISSION_REQUEST_WRITE_STORAGE = 206;

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case PERMISSION_REQUEST_WRITE_STORAGE:
        final int WRITE_STORAGE_RESULT_INDEX = 0;
        int writeStorageResult = grantResults[WRITE_STORAGE_RESULT_INDEX];
        // Routing is re-run here only when skipTimeout is set.
        if (skipTimeout) {
          goToNextScreen();
        }
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the request code matters: any result from the China splash leads to startup, and any
    // result from startup leads to the map.
    if (requestCode == REQ_CODE_SHOW_CHINA_SPLASH) {
      goToStartupScreen();
    } else if (requestCode == REQ_CODE_SHOW_STARTUP) {
      goToMap();
    }
  }
}
