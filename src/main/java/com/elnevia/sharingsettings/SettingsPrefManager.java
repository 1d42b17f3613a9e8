/*
 * Persists the user's sharing choices in a private SharedPreferences file and rebuilds them as a
 * SharingConfiguration. The choices are stored as one colon-separated string of ten 0/1 flags,
 * plus a sharing language code. The map language is read from W3wSdk rather than from the file. A
 * manager must be constructed before use, because the constructor opens the preferences handle
 * that every method reads.
 */
package com.elnevia.sharingsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sharingsettings.model.SharingConfiguration;

public class SettingsPrefManager {
    /**
     * The file name is the class's simple name, so all instances read and write the same file.
     */
    private static final String APP_SHARED_PREFS = SettingsPrefManager.class.getSimpleName();
    private static final String TAG = "SettingsPrefManager";
    private static final String KEY_PREFS_SHARING_LANGUAGE = "KEY_PREFS_SHARING_LANGUAGE";
    private static final String KEY_PREFS_SHARING_LANGUAGE_CODE = "KEY_PREFS_SHARING_LANGUAGE_CODE";
    @NonNull
    public static final String KEY_PREFS_MAP_LANGUAGE = "KEY_PREFS_MAP_LANGUAGE";

    private static final String ZERO = "0";
    private static final String ONE = "1";

    /**
     * This field is static and is reassigned by every constructor, so all instances work through
     * the last handle opened.
     */
    private static SharedPreferences sharedPrefs;

    public SettingsPrefManager(Context context){
        sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    @NonNull
    public SharingConfiguration getW3wSharing( ) {
        // If no flag string has been saved, the default from SharingSettingsConstants is used.
        String sharingCode = sharedPrefs.getString(KEY_PREFS_SHARING_LANGUAGE, null);
        if(sharingCode==null){
            sharingCode=SharingSettingsConstants.SHARE_SETTINGS_DEFAULT;
        }
        String sharingLanguageCode = sharedPrefs.getString(KEY_PREFS_SHARING_LANGUAGE_CODE, null);
        // If no sharing language has been saved, the current map language is used, so both codes
        // start out equal.
        if(sharingLanguageCode==null){
            sharingLanguageCode = getMapLanguage();
        }
        String mapLanguageCode = getMapLanguage();
        return new SharingConfiguration(sharingCode, sharingLanguageCode, mapLanguageCode);
    }

    /**
     * Writes the flags in a fixed order: weblink, 3 words, lat/lng, degrees WGS,
     * degrees-minutes-seconds, degrees-minutes, another language, at-w3w, hashtag-w3w and
     * explainer.
     */
    public void saveSharingConfiguration(SharingConfiguration sharingConfiguration) {

        StringBuilder stringBuilder = new StringBuilder()
                .append(!sharingConfiguration.isWeblinkChecked() ? ZERO : ONE)
                .append(SharingSettingsConstants.TWO_POINT)
                .append(!sharingConfiguration.is3WordsChecked() ? ZERO : ONE)
                .append(SharingSettingsConstants.TWO_POINT);

        // When lat/lng is off, its three format flags are stored as 0 whatever their own state.
        // Example: with lat/lng off and only weblink and explainer on, the string is
        // 1:0:0:0:0:0:0:0:0:1.
        if(!sharingConfiguration.isLatLngChecked()){
            stringBuilder
                    .append(ZERO).append(SharingSettingsConstants.TWO_POINT)
                    .append(ZERO).append(SharingSettingsConstants.TWO_POINT)
                    .append(ZERO).append(SharingSettingsConstants.TWO_POINT)
                    .append(ZERO);
        } else {
            stringBuilder
                    .append(ONE).append(SharingSettingsConstants.TWO_POINT)
                    .append(!sharingConfiguration.isDegreesWgsChecked() ? ZERO : ONE).append(SharingSettingsConstants.TWO_POINT)
                    .append(!sharingConfiguration.isDegreeMinSecChecked() ? ZERO : ONE).append(SharingSettingsConstants.TWO_POINT)
                    .append(!sharingConfiguration.isDegreeMinChecked() ? ZERO : ONE);
        }
        stringBuilder.append(SharingSettingsConstants.TWO_POINT).append(!sharingConfiguration.isAnotherLanguageChecked() ? ZERO : ONE)
                .append(SharingSettingsConstants.TWO_POINT).append(!sharingConfiguration.isAtW3wChecked() ? ZERO : ONE)
                .append(SharingSettingsConstants.TWO_POINT).append(!sharingConfiguration.isHashtagW3wChecked() ? ZERO : ONE)
                .append(SharingSettingsConstants.TWO_POINT).append(!sharingConfiguration.isExplainerChecked() ? ZERO : ONE);

        // Each saveString call applies its own edit, so listeners see three separate changes, and
        // the flag string is written last. KEY_PREFS_MAP_LANGUAGE is written here, although
        // getW3wSharing takes the map language from W3wSdk.
        saveString(KEY_PREFS_SHARING_LANGUAGE_CODE, sharingConfiguration.getSharingLanguageCode());
        saveString(KEY_PREFS_MAP_LANGUAGE, sharingConfiguration.getMapLanguageCode());
        saveString(KEY_PREFS_SHARING_LANGUAGE, stringBuilder.toString());
    }

    private String getMapLanguage() {
        return W3wSdk.getInstance().getMapLanguage();
    }

    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // A null value removes the key, so the next getW3wSharing call falls back to its default
        // for that key.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /**
     * The listener is attached to the static handle that is current at the time of this call.
     */
    public void registerListener(@NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(@NonNull SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

}
