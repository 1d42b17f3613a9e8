package com.elnevia.android.ui.map.handlers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elnevia.android.R;
import com.elnevia.android.realm.LocationRealm;
import com.elnevia.android.realm.LocationRealmService;
import com.elnevia.android.ui.map.listeners.OnRomanisedAddressVisibilityChangedListener;
import com.elnevia.android.ui.map.viewholders.ThreeWordsAddressViewHolder;
import com.elnevia.android.ui.map.viewmodel.MapViewModel;
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl;
import com.elnevia.android.utils.romaniser.MongolianRomaniser;
import com.elnevia.android.utils.romaniser.ThreeWordsStringAddress;
import com.elnevia.mapsearch.utils.LayoutDirectionHelper;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.WordsUtils;

/**
 * Class responsible for handling and displaying a elnevia address.
 */
public class ThreeWordsAddressHandler {
    // String to represent an empty romanised address.
    private static final String EMPTY_ROMANISED_ADDRESS = "..";
    // The locked elnevia address.
    private static String lockedThreeWordAddress = "";

    // The currently displayed elnevia address.
    private String threeWordAddress = "";

    private final ThreeWordsAddressViewHolder threeWordsAddressViewHolder;

    // Provides the context of the application.
    private final Context context;

    // Listener that is notified when the romanised address's visibility changes.
    private final OnRomanisedAddressVisibilityChangedListener onRomanisedAddressVisibilityChangedListener;

    private LocationRealmService locationRealmService;
    private MapViewModel mapViewModel;

    /**
     * Constructor to initialize the ThreeWordsAddressHandler with necessary dependencies.
     *
     * @param context                     The application context.
     * @param mapViewModel                The map view model.
     * @param threeWordsAddressViewHolder The ViewHolder for managing UI elements related to the elnevia address.
     * @param listener                    Listener for when the romanised address's visibility changes.
     */
    public ThreeWordsAddressHandler(Context context, MapViewModel mapViewModel, ThreeWordsAddressViewHolder threeWordsAddressViewHolder, OnRomanisedAddressVisibilityChangedListener listener) {
        this.context = context;
        this.mapViewModel = mapViewModel;
        this.threeWordsAddressViewHolder = threeWordsAddressViewHolder;
        this.onRomanisedAddressVisibilityChangedListener = listener;
    }

    /**
     * Sets the current elnevia address and updates the associated UI.
     *
     * @param address The elnevia address to set. Can be null - these calls are ignored.
     */
    public void setThreeWordAddress(@Nullable String address) {
        // A null address returns before any view is touched, so a running loading animation keeps
        // going.
        if (address == null) return;

        // Clear the loading animation if any
        threeWordsAddressViewHolder.ivThreeWordAddressLoading.clearAnimation();
        // setAnimation(null) leaves getAnimation() null, so the next handleLoadingImage call
        // starts the loading animation again.
        threeWordsAddressViewHolder.ivThreeWordAddressLoading.setAnimation(null);
        threeWordsAddressViewHolder.ivThreeWordAddressLoading.setVisibility(View.GONE);

        threeWordsAddressViewHolder.threeWordAddressLayout.setAddressVisibility(View.VISIBLE);

        boolean invalidThreeWordsAddress = !WordsUtils.INSTANCE.checkElneVia(address, false);

        // An address that isn't a valid elnevia address is shown as an excluded area.
        threeWordsAddressViewHolder.excludedAreaInfo.setVisibility(invalidThreeWordsAddress ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the address layout's space while the excluded-area info
        // is shown.
        threeWordsAddressViewHolder.threeWordAddressLayout.setVisibility(invalidThreeWordsAddress ? View.INVISIBLE : View.VISIBLE);

        if (invalidThreeWordsAddress) {
            // An invalid string is still stored, so getThreeWordAddress returns it rather than the
            // locked address.
            threeWordAddress = address;
        } else {
            // A saved location is always shown with its stored address and language. A new unsaved
            // address is shown with its detected language. A repeated unsaved address leaves the
            // view as it is. Romanisation always uses the incoming address, not the stored text.
            if (!threeWordAddress.equals(address)) {
                if (isSavedLocation(address)) {
                    // The result is dereferenced without a null check once isSavedLocation has
                    // returned true.
                    LocationRealm location = getSavedLocation(address);
                    setCurrentThreeWordAddress(location.getThreeWordAddress(), location.getLanguage());
                } else {
                    setCurrentThreeWordAddress(address, getThreeWordAddressLanguage(address));
                }
                handleRomanisedAddress(address);
            } else {
                if (isSavedLocation(address)) {
                    LocationRealm location = getSavedLocation(address);
                    setCurrentThreeWordAddress(location.getThreeWordAddress(), location.getLanguage());
                }
                handleRomanisedAddress(address);
            }
        }
    }

    /**
     * Sets the current elnevia address and updates the associated UI.
     *
     * @param address  The elnevia address to set.
     * @param language The language of the address.
     */
    private void setCurrentThreeWordAddress(String address, String language) {
        threeWordAddress = address;
        threeWordsAddressViewHolder.threeWordAddressLayout.setAddressLanguage(language);
        threeWordsAddressViewHolder.threeWordAddressLayout.setAddress(address);
        LayoutDirectionHelper.INSTANCE.setLayoutDirection(threeWordsAddressViewHolder.inspectorAddressBar, language);
    }

    /**
     * Retrieves the saved location based on the address.
     *
     * @param address The address of the saved location.
     * @return The saved location.
     */
    private LocationRealm getSavedLocation(String address) {
        // The realm service is created on first use by either lookup and then reused.
        if (locationRealmService == null) {
            locationRealmService = new LocationRealmService(context);
        }

        return locationRealmService.getSavedLocation(address);
    }

    /**
     * Checks if the given address is a saved location.
     *
     * @param address The address to check.
     * @return True if the address is a saved location, otherwise false.
     */
    private boolean isSavedLocation(String address) {
        if (locationRealmService == null) {
            locationRealmService = new LocationRealmService(context);
        }

        return locationRealmService.isLocationSaved(address);
    }

    /**
     * Handles the romanised address, displaying it if the map language is Mongolian.
     *
     * @param address The address for which the romaniser should be applied.
     */
    private void handleRomanisedAddress(String address) {

        // Only the map language "mn" shows a romanised line. The ".." result hides it without
        // resetting the bar height. The other branches reset the height to WRAP_CONTENT, undoing
        // the fixed height set by handleLoadingImage.
        if ("mn".equals(getMapLanguage())) {
            String romanisedAddress = getRomanisedAddress(address);
            if (EMPTY_ROMANISED_ADDRESS.equals(romanisedAddress)) {
                threeWordsAddressViewHolder.threeWordAddressRomanisedMongolian.setVisibility(View.GONE);
            } else {
                threeWordsAddressViewHolder.threeWordAddressRomanisedMongolian.setText(romanisedAddress);
                threeWordsAddressViewHolder.threeWordAddressRomanisedMongolian.setVisibility(View.VISIBLE);
                setInspectorsAddressBarHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // The listener is optional and is only told when the romanised line becomes
                // visible.
                if (onRomanisedAddressVisibilityChangedListener != null) {
                    onRomanisedAddressVisibilityChangedListener.onRomanisedAddressVisibilityChanged();
                }
            }
        } else {
            threeWordsAddressViewHolder.threeWordAddressRomanisedMongolian.setVisibility(View.GONE);
            setInspectorsAddressBarHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Get the romanised version of the provided Mongolian address.
     *
     * @param address The Mongolian address to romanise.
     * @return The romanised address.
     */
    @NonNull
    private String getRomanisedAddress(String address) {
        MongolianRomaniser mongolianRomaniser = new MongolianRomaniser();
        // EMPTY_ROMANISED_ADDRESS is both the default and the failure value that callers compare
        // against. Only IllegalArgumentException is caught, so any other exception propagates.
        String romanisedAddress = EMPTY_ROMANISED_ADDRESS;
        try {
            romanisedAddress = mongolianRomaniser.romanise(new ThreeWordsStringAddress(address));
        } catch (IllegalArgumentException e) {
            // Falls back to the empty romanised address.
        }

        return romanisedAddress;
    }

    /**
     * Get the language of a given elnevia address.
     *
     * @param address The elnevia address.
     * @return The language code.
     */
    private String getThreeWordAddressLanguage(String address) {
        String lang = W3wSdk.getInstance().languageCode(address);
        // A null or empty language code from the SDK falls back to the map language.
        return TextUtils.isEmpty(lang) ? getMapLanguage() : lang;
    }

    /**
     * Get the current map language.
     *
     * @return The language code of the map language.
     */
    private String getMapLanguage() {
        // Settings are read on every call, so a map language change applies to the next address
        // shown.
        return new SettingsModuleImpl(context).getMapLanguage();
    }

    /**
     * Set the locked elnevia address.
     *
     * @param threeWordAddress The elnevia address to lock.
     */
    public void setLockedThreeWordAddress(String threeWordAddress) {
        // The locked address is static, so every instance shares it and it outlives this handler.
        lockedThreeWordAddress = threeWordAddress;
    }

    /**
     * Handle the loading animation for the elnevia address.
     */
    public void handleLoadingImage() {
        // While an animation is attached, repeated calls are ignored. setThreeWordAddress detaches
        // it.
        if (threeWordsAddressViewHolder.ivThreeWordAddressLoading.getAnimation() == null) {
            threeWordsAddressViewHolder.threeWordAddressLayout.setAddressVisibility(View.GONE);
            // The bar is pinned to its current pixel height, so hiding the address text does not
            // collapse it during loading.
            setInspectorsAddressBarHeight(threeWordsAddressViewHolder.inspectorAddressBar.getHeight());
            handleRomanisedAddressOnLoadingAnimation();
            threeWordsAddressViewHolder.ivThreeWordAddressLoading.setVisibility(View.VISIBLE);
            setLoadingImage();
        }
    }

    /**
     * Handle the displayed romanized address during the loading animation.
     */
    private void handleRomanisedAddressOnLoadingAnimation() {
        // The romanised line becomes INVISIBLE, keeping its space, unless the current address
        // cannot be romanised, in which case it becomes GONE. For other languages it is left
        // untouched.
        if ("mn".equals(getMapLanguage())) {
            String romanisedAddress = getRomanisedAddress(threeWordAddress);
            if (EMPTY_ROMANISED_ADDRESS.equals(romanisedAddress)) {
                threeWordsAddressViewHolder.threeWordAddressRomanisedMongolian.setVisibility(View.GONE);
            } else {
                threeWordsAddressViewHolder.threeWordAddressRomanisedMongolian.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set the height of the inspector bar based on the given height.
     *
     * @param height The desired height for the inspector bar.
     */
    private void setInspectorsAddressBarHeight(int height) {
        threeWordsAddressViewHolder.inspectorAddressBar.getLayoutParams().height = height;
        // requestLayout is needed for the changed height in LayoutParams to take effect.
        threeWordsAddressViewHolder.inspectorAddressBar.requestLayout();
    }

    /**
     * Set the loading fade animation for the image.
     */
    private void setLoadingImage() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_out);
        threeWordsAddressViewHolder.ivThreeWordAddressLoading.startAnimation(animation);
    }

    /**
     * Get the elnevia address. If no address is set, return the locked address.
     *
     * @return The elnevia address.
     */
    public String getThreeWordAddress() {
        // Only an empty current address falls back to the shared locked address. An invalid
        // address that was set counts as non-empty.
        if ("".equals(threeWordAddress)) {
            return lockedThreeWordAddress;
        } else {
            return threeWordAddress;
        }
    }
}
