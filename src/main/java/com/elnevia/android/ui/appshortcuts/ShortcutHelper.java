/*
 * Gives callers one place to manage launcher shortcuts without checking the platform version
 * themselves. The first call to getInstance picks an implementation by SDK level and caches it for
 * the rest of the process: from API 25 (N_MR1) it uses one backed by ShortcutManager, and below
 * that it uses one where every method does nothing. The string constants are the shortcut ids
 * shared by both.
 */
package com.elnevia.android.ui.appshortcuts;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public abstract class ShortcutHelper {

    /**
     * This tag is package-private, so the subclasses use it when logging.
     */
    static final String TAG = "ShortcutHelper";

    /**
     * The implementation matches these ids against existing shortcuts with equalsIgnoreCase.
     */
    public static final String ID_SEARCH = "search";
    public static final String ID_VOICE_SEARCH = "voice_search";
    public static final String ID_SAVED_LOCATIONS = "saved_locations";
    public static final String ID_HOME = "home";
    public static final String ID_WORK = "work";

    private static ShortcutHelper instance = null;

    @NonNull
    public static ShortcutHelper getInstance(Context context) {
        // The context only matters on the first call, because later calls return the cached
        // instance whatever they pass in.
        if (instance == null) {
            // ShortcutManager exists only from N_MR1 (API 25), so older devices get the version
            // with no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                instance = new ShortcutHelperApi25(context);
            } else {
                instance = new ShortcutHelperBelowApi25();
            }
        }
        return instance;
    }

    public abstract void reportShortcutUsed(@NonNull String shortcutId);
    public abstract void removeShortcut(@NonNull String shortcutId);

    @NonNull
    public abstract List<ShortcutInfo> getShortcuts();

    public abstract void handleLabeledLocationDeleted(@Nullable String label);
    public abstract void handleLabeledLocationAdded(@NonNull String threeWordAddress, @Nullable String label);
    public abstract void addHomeShortcut(@NonNull String threeWordAddress);
    public abstract void addWorkShortcut(@NonNull String threeWordAddress);
    public abstract void addVoiceSearchShortcut();

}
