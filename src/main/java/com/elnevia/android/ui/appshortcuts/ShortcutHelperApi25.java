/*
 * Keeps the app's home, work and voice-search launcher shortcuts in sync through the system
 * ShortcutManager. Home and work shortcuts open MainActivity with the three-word address and its
 * geocoded coordinates as extras, and voice search opens SearchActivity. Labeled-location events
 * choose home or work by comparing the label with the save-home and save-work strings. Each add
 * method first re-enables its id, then scans getShortcuts to decide whether to add, update or do
 * nothing. Any add or update that returns false or throws is shown to the user as a toast posted
 * to the main thread.
 */
package com.elnevia.android.ui.appshortcuts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.elnevia.android.R;
import com.elnevia.android.ui.main.MainActivity;
import com.elnevia.android.ui.search.SearchActivity;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Only getInstance creates this class, and it does so behind its SDK check, so these API 25 calls
 * never run on older devices.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutHelperApi25 extends ShortcutHelper {

    private final Context mContext;
    private final ShortcutManager mShortcutManager;

    public ShortcutHelperApi25(Context context) {
        // Keeping the application context means this process-wide instance never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
        mShortcutManager = mContext.getSystemService(ShortcutManager.class);
    }

    @Override
    public void reportShortcutUsed(@NonNull String shortcutId) {
        mShortcutManager.reportShortcutUsed(shortcutId);
    }

    @Override
    public void addHomeShortcut(@NonNull String threeWordAddress) {
        // Re-enabling the id first undoes a disable from removeShortcut, so a pinned copy becomes
        // usable again.
        mShortcutManager.enableShortcuts(Collections.singletonList(ID_HOME));
        boolean needsUpdate = false;
        // There are three outcomes. If a home shortcut already holds this address, ignoring case
        // (for example "a.b.c" against "A.B.C"), the method returns. If it holds a different
        // address, the shortcut is updated. If no home shortcut is found, a new one is added.
        for (ShortcutInfo info : getShortcuts()) {
            if (!ID_HOME.equalsIgnoreCase(info.getId())) {
                continue;
            }
            // A matching shortcut with no intent also returns here, because the helper reports
            // false for it.
            if (!needsThreeWordAddressUpdate(info, threeWordAddress)) {
                return; // shortcut already points to this address
            }
            needsUpdate = true;
            break;
        }
        addOrUpdateShortcut(
                new ShortcutInfo.Builder(mContext, ID_HOME)
                .setShortLabel(mContext.getString(R.string.map_inspector_save_home))
                .setLongLabel(mContext.getString(R.string.map_inspector_save_home))
                .setIcon(Icon.createWithResource(mContext, R.drawable.ic_shortcut_home))
                .setIntent(getShortcutIntent("com.elnevia.android.action.SHORTCUT_HOME", threeWordAddress))
                .build(),
                needsUpdate
        );
    }

    /**
     * Returns true only when the shortcut has an intent whose address extra differs, ignoring
     * case. A missing extra is read as null, which never equals the address, so it counts as
     * needing an update.
     */
    private boolean needsThreeWordAddressUpdate(@NonNull  ShortcutInfo info, @NonNull String threeWordAddress){
        Intent intent = info.getIntent();
        if (intent != null){
            return !threeWordAddress.equalsIgnoreCase(intent.getStringExtra("three_words_address"));
        }
        return false;
    }

    @Override
    public void addWorkShortcut(@NonNull String threeWordAddress) {
        mShortcutManager.enableShortcuts(Collections.singletonList(ID_WORK));
        boolean needsUpdate = false;
        // Follows the same add, update or return rule as addHomeShortcut, but for the work id.
        for (ShortcutInfo info : getShortcuts()) {
            if (!ID_WORK.equalsIgnoreCase(info.getId())) {
                continue;
            }
            if (!needsThreeWordAddressUpdate(info, threeWordAddress)) {
                return; // shortcut already points to this address
            }
            needsUpdate = true;
            break;
        }
        addOrUpdateShortcut(
                new ShortcutInfo.Builder(mContext, ID_WORK)
                .setShortLabel(mContext.getString(R.string.map_inspector_save_work))
                .setLongLabel(mContext.getString(R.string.map_inspector_save_work))
                .setIcon(Icon.createWithResource(mContext, R.drawable.ic_shortcut_work))
                .setIntent(getShortcutIntent("com.elnevia.android.action.SHORTCUT_WORK", threeWordAddress))
                .build(), needsUpdate
        );
    }

    @Override
    public void addVoiceSearchShortcut() {
        mShortcutManager.enableShortcuts(Collections.singletonList(ID_VOICE_SEARCH));
        ShortcutInfo info = null;
        for (ShortcutInfo i : getShortcuts()) {
            if (!ID_VOICE_SEARCH.equalsIgnoreCase(i.getId())) {
                continue;
            }
            info = i;
            break;
        }
        // The voice-search shortcut is added only when absent and is never updated, since its
        // intent has no variable data.
        if (info == null) {
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.setAction("com.elnevia.android.action.SHORTCUT_VOICE_SEARCH");
            addShortcut(
                    new ShortcutInfo.Builder(mContext, ShortcutHelper.ID_VOICE_SEARCH)
                    .setShortLabel(mContext.getString(R.string.voice_search_short_label))
                    .setLongLabel(mContext.getString(R.string.voice_search_long_label))
                    .setIcon(Icon.createWithResource(mContext, R.drawable.ic_shortcut_keyboard_voice))
                    .setIntent(intent)
                    .build()
            );
        }
    }

    @Override
    public void removeShortcut(@NonNull String shortcutId) {
        // Removing the shortcut drops it from the dynamic list, and disabling it also stops any
        // copy the user has pinned from launching.
        mShortcutManager.removeDynamicShortcuts(Collections.singletonList(shortcutId));
        mShortcutManager.disableShortcuts(Collections.singletonList(shortcutId));
    }

    @Override
    public void handleLabeledLocationDeleted(@Nullable String label) {
        // The label is compared, ignoring case, with the localized save-home and save-work
        // strings, and home is checked first. A null or other label matches neither, so nothing
        // changes.
        if (mContext.getString(R.string.map_inspector_save_home).equalsIgnoreCase(label)){
            removeShortcut(ID_HOME);
        }else if(mContext.getString(R.string.map_inspector_save_work).equalsIgnoreCase(label)){
            removeShortcut(ID_WORK);
        }
    }

    @Override
    public void handleLabeledLocationAdded(@NonNull String threeWordAddress, @Nullable String label) {
        if (mContext.getString(R.string.map_inspector_save_home).equalsIgnoreCase(label)){
            addHomeShortcut(threeWordAddress);
        }else if(mContext.getString(R.string.map_inspector_save_work).equalsIgnoreCase(label)){
            addWorkShortcut(threeWordAddress);
        }
    }

    @Override
    @NonNull
    public List<ShortcutInfo> getShortcuts() {
        // Collects mutable dynamic shortcuts first, then pinned ones not already seen, with the id
        // set removing duplicates. A shortcut that is both dynamic and pinned appears once, as its
        // dynamic copy, and immutable shortcuts are left out entirely.
        List<ShortcutInfo> shortcutList = new ArrayList<>();
        HashSet<String> shortcutIds = new HashSet<>();
        List<ShortcutInfo> shortcuts = mShortcutManager.getDynamicShortcuts();
        for (ShortcutInfo info : shortcuts) {
            if (!info.isImmutable()) {
                shortcutList.add(info);
                shortcutIds.add(info.getId());
            }
        }
        shortcuts = mShortcutManager.getPinnedShortcuts();
        for (ShortcutInfo info : shortcuts) {
            if (!info.isImmutable()
            && !shortcutIds.contains(info.getId())) {
                shortcutList.add(info);
                shortcutIds.add(info.getId());
            }
        }
        return shortcutList;
    }

    private Intent getShortcutIntent(@NonNull String action, @NonNull String threeWordAddress) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setAction(action);
        // The forward geocode runs each time a home or work shortcut is built, and its coordinates
        // are stored beside the address. The extra keys are literal strings that the receiving
        // activity must read under the same names.
        LatLng latLng = W3wSdk.getInstance().forwardGeocode(threeWordAddress);
        intent.putExtra("three_words_address", threeWordAddress);
        intent.putExtra("IntentUtils.EXTRA_SEARCH_LATITUDE", latLng.getLat());
        intent.putExtra("IntentUtils.EXTRA_SEARCH_LONGITUDE", latLng.getLng());
        return intent;
    }

    /**
     * updateShortcuts only changes shortcuts that already exist, so a new id must go through
     * addDynamicShortcuts.
     */
    private void addOrUpdateShortcut(@NonNull ShortcutInfo shortcutInfo, boolean isUpdate) {
        if (isUpdate) {
            updateShortcut(shortcutInfo);
        } else {
            addShortcut(shortcutInfo);
        }
    }

    private void addShortcut(@NonNull final ShortcutInfo shortcutInfo) {
        callShortcutManager(() -> mShortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo)));
    }

    private void updateShortcut(@NonNull final ShortcutInfo shortcutInfo) {
        callShortcutManager(() -> mShortcutManager.updateShortcuts(Collections.singletonList(shortcutInfo)));
    }

    /**
     * ShortcutManager add and update calls return false when rate-limited. Any exception is logged
     * and shown instead of thrown, so a shortcut failure never reaches the caller.
     */
    private void callShortcutManager(@NonNull BooleanSupplier booleanSupplier){
        try {
            if (!booleanSupplier.getAsBoolean()){
                showToast(mContext, "Call to ShortcutManager is rate-limited");
            }
        }catch (Exception e) {
            Log.e(TAG, "Caught Exception", e);
            showToast(mContext, "Error while calling ShortcutManager: " + e.toString());
        }
    }

    private void showToast(Context context, String message) {
        // Posting to the main looper lets this toast be shown even when the shortcut call runs on
        // a background thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
