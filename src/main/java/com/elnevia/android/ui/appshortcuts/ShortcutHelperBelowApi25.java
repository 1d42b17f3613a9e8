/*
 * Stands in for shortcut handling on devices below API 25, where ShortcutManager is unavailable.
 * Every method does nothing and getShortcuts returns an empty list, so callers can use the shared
 * interface on any version.
 */
package com.elnevia.android.ui.appshortcuts;

import android.content.pm.ShortcutInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class ShortcutHelperBelowApi25 extends ShortcutHelper {

    /**
     * The constructor is package-private, so only getInstance in this package creates the
     * instance.
     */
    ShortcutHelperBelowApi25 () {
        // no-op
    }

    @Override
    public void reportShortcutUsed(@NonNull String shortcutId) {

    }

    @Override
    public void removeShortcut(@NonNull String shortcutId) {

    }

    @Override
    @NonNull
    public List<ShortcutInfo> getShortcuts() {
        // The list returned is immutable, so a caller that tries to add to it gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public void handleLabeledLocationDeleted(@Nullable String label) {

    }

    @Override
    public void handleLabeledLocationAdded(@NonNull String threeWordAddress, @Nullable String label) {

    }

    @Override
    public void addHomeShortcut(@NonNull String threeWordAddress) {

    }

    @Override
    public void addWorkShortcut(@NonNull String threeWordAddress) {

    }

    @Override
    public void addVoiceSearchShortcut() {

    }

}
