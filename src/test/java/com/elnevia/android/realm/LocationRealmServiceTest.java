/*
 * Robolectric tests of LocationRealmService with the app's Realm configuration and the three-word
 * engine set up as the app does. Two addresses are reverse geocoded in English from fixed
 * coordinates; the tests save, edit, look up and delete places by address, and check that the home
 * and work shortcuts in ShortcutHelper follow what is saved, what a sync list replaces and what
 * clearRealm removes, including a shortcut pinned to the launcher.
 */
package com.elnevia.android.realm;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.elnevia.android.R;
import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.android.ui.appshortcuts.ShortcutHelper;
import com.elnevia.android.utils.DefaultsProviderImpl;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.W3wSDKModel;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Saved places as the app keeps them: LocationRealmService over the store W3WApplication opens and the
 * three-word engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRealmServiceTest {

    private Context context;
    private LocationRealmService service;
    private String flat;
    private String gym;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // As W3WApplication.onCreate does.
        Realm.init(context);
        Realm.setDefaultConfiguration(W3wRealmConfiguration.Companion.getConfiguration());
        W3wSDKModel.INSTANCE.init(context, new DefaultsProviderImpl(context));
        // The addresses are computed, not written out, so the tests hold whatever words the engine
        // gives for these coordinates.
        flat = W3wSdk.getInstance().reverseGeocode(51.5072, -0.1276, "en");
        gym = W3wSdk.getInstance().reverseGeocode(39.9042, 116.4074, "en");
        service = new LocationRealmService(context);
        // ShortcutHelper is a process-wide singleton: drop the home/work shortcuts an earlier test made.
        service.clearRealm();
    }

    private List<String> shortcutIds() {
        List<String> ids = new ArrayList<>();
        // Gathers the ids of every shortcut ShortcutHelper currently reports.
        for (ShortcutInfo info : ShortcutHelper.getInstance(context).getShortcuts()) ids.add(info.getId());
        return ids;
    }

    @Test
    public void savedPlacesAreFoundByAddressEditedAndDeleted() {
        service.saveLocation(flat, "Flat", 51.5072, -0.1276, "GB", LocationType.CUSTOM.getType(), "place-1");
        // Saved with an empty id, yet it counts in the total and is found by address like the
        // first place.
        service.saveLocation(gym, "Gym", 39.9042, 116.4074, "CN", LocationType.CUSTOM.getType(), "");

        assertEquals(2, service.getAllSavedLocations().size());
        assertTrue(service.isLocationSaved(gym));
        assertEquals("Flat", service.getLocationLabel(flat));
        LocationRealm saved = service.getSavedLocation(gym);
        LatLng square = W3wSdk.getInstance().forwardGeocode(gym);
        // The stored coordinates equal, with a delta of 0.0, the ones forwardGeocode gives for the
        // address.
        assertEquals(square.getLat(), saved.getLat(), 0.0);
        assertEquals(square.getLng(), saved.getLng(), 0.0);
        Date created = saved.getModificationTime();

        // An edit changes the label but keeps the place's time, so its place in the list.
        service.saveLocation(gym, "Climbing", 39.9042, 116.4074, "CN", LocationType.CUSTOM.getType(), "");
        assertEquals("Climbing", service.getLocationLabel(gym));
        assertEquals(created, service.getSavedLocation(gym).getModificationTime());
        // The replaced label is no longer reported as saved.
        assertFalse(service.isLocationLabelSaved("Gym"));

        service.removeLocation(flat);
        assertFalse(service.isLocationSaved(flat));
        // Removing one of the two places leaves one.
        assertEquals(1, service.getAllSavedLocations().size());
    }

    @Test
    public void homeAndWorkShortcutsFollowTheSavedPlaces() {
        String home = context.getString(R.string.map_inspector_save_home);
        service.saveLocation(flat, home, 51.5072, -0.1276, "GB", LocationType.HOME.getType(), "place-1");
        // A place saved with the HOME type and the home label gets the home shortcut.
        assertTrue(shortcutIds().contains(ShortcutHelper.ID_HOME));
        // Renaming the place drops its home shortcut.
        service.saveLocation(flat, "Flat", 51.5072, -0.1276, "GB", LocationType.CUSTOM.getType(), "place-1");
        // Re-saved as CUSTOM under another label, the same address loses its home shortcut.
        assertFalse(shortcutIds().contains(ShortcutHelper.ID_HOME));

        // A sync: the place typed as work gets the work shortcut; places not in the list are gone.
        LocationRealm office = new LocationRealm();
        office.setThreeWordAddress(gym);
        office.setLabel("Office");
        office.setLocationType(LocationType.WORK.getType());
        office.setLat(39.9042);
        office.setLng(116.4074);
        // After this sync the office is the only place; it has no id or modification time set.
        service.saveAllLocations(new ArrayList<>(Collections.singletonList(office)));
        assertTrue(shortcutIds().contains(ShortcutHelper.ID_WORK));
        // The flat was not in the synced list, so it is gone.
        assertFalse(service.isLocationSaved(flat));

        service.clearRealm();
        // clearRealm removes the work shortcut along with every place.
        assertFalse(shortcutIds().contains(ShortcutHelper.ID_WORK));
        assertTrue(service.getAllSavedLocations().isEmpty());

        // A home shortcut pinned to the launcher is disabled on log out, and enabled again with a new Home.
        service.saveLocation(flat, home, 51.5072, -0.1276, "GB", LocationType.HOME.getType(), "place-1");
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        ShortcutInfo pinned = new ShortcutInfo.Builder(context, ShortcutHelper.ID_HOME).setShortLabel(home).build();
        // The pin request has to succeed, or the checks on the pinned shortcut below would prove
        // nothing.
        assertTrue(manager.requestPinShortcut(pinned, null));
        service.clearRealm();
        // The pinned home shortcut is disabled after clearRealm, so asking for its result intent
        // throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> manager.createShortcutResultIntent(pinned));
        service.saveLocation(flat, home, 51.5072, -0.1276, "GB", LocationType.HOME.getType(), "place-1");
        // Passes by not throwing: saving a new Home enables the pinned shortcut again.
        manager.createShortcutResultIntent(pinned);
    }
}
