/*
 * Robolectric tests of LocationRealmRepository on the Realm configuration the app uses. place()
 * builds a LocationRealm whose id derives from its address and whose longitude is always -0.1, so
 * latitude alone tells places apart in coordinate lookups. The first test follows one observer
 * through three saves, one made off the main thread, and a delete, and checks newest-first
 * ordering, top-N limits and exact coordinate lookup; the second checks that saveAllLocations
 * leaves exactly the given list in the store.
 */
package com.elnevia.android.realm;

import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.mapconnector.model.LatLngLocation;

import android.os.Looper;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved-place store under LocationRealmService, on the store W3WApplication opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRealmRepositoryTest {

    private static final String HOME = "index.home.raft";
    private static final String GYM = "filled.count.soap";
    private static final String WORK = "daring.lion.race";

    private LocationRealmRepository repository;

    @Before
    public void openStore() {
        // As W3WApplication.onCreate does.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(W3wRealmConfiguration.Companion.getConfiguration());
        repository = new LocationRealmRepository();
    }

    private static LocationRealm place(String threeWordAddress, String label, LocationType type, long time, double lat) {
        LocationRealm place = new LocationRealm();
        place.setThreeWordAddress(threeWordAddress);
        place.setLabel(label);
        place.setLocationType(type.getType());
        place.setModificationTime(new Date(time));
        place.setLat(lat);
        place.setLng(-0.1);
        // The id is "id-" plus the address, e.g. "id-index.home.raft", so each place gets a
        // distinct id.
        place.setId("id-" + threeWordAddress);
        return place;
    }

    private static List<String> addresses(List<LocationRealm> places) {
        List<String> addresses = new ArrayList<>();
        for (LocationRealm place : places) addresses.add(place.getThreeWordAddress());
        return addresses;
    }

    @Test
    public void savedPlacesComeNewestFirstAndObserversSeeEveryChange() throws InterruptedException {
        // One entry per emission, each holding the addresses in the order emitted.
        List<List<String>> seen = new ArrayList<>();
        // Observers on the main thread (the map's markers) get every change there, whichever thread saves.
        Disposable subscription = repository.getAllSavedLocationsObservable().subscribe(places -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            seen.add(addresses(places));
        });
        // An array so the lambda can set the flag, since Java lambdas capture only effectively
        // final locals.
        boolean[] saved = new boolean[1];

        repository.saveLocation(place(HOME, "Home", LocationType.HOME, 1000, 51.1), () -> saved[0] = true);
        // Idling the main looper delivers pending emissions before the next save, so each change
        // shows up as its own list in seen.
        shadowOf(Looper.getMainLooper()).idle();
        repository.saveLocation(place(WORK, "Work", LocationType.WORK, 3000, 51.2), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Saved from a fresh thread; the subscriber's looper assertion checks the change still
        // arrives on the main thread.
        Thread sync = new Thread(() -> repository.saveLocation(place(GYM, "Gym", LocationType.CUSTOM, 2000, 51.3), null));
        sync.start();
        sync.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved[0]);
        // Ordered newest first by modification time: WORK 3000, GYM 2000, HOME 1000, so a limit of
        // 2 gives WORK then GYM.
        assertEquals(Arrays.asList(WORK, GYM), addresses(repository.getTopLocations(2)));
        // A limit of 0 returns all three places rather than none.
        assertEquals(3, repository.getTopLocations(0).size());
        assertEquals(GYM, repository.getLocationByCoordinates(new LatLngLocation(51.3, -0.1)).getThreeWordAddress());
        // Lookup needs exact coordinates: 51.30001 differs from GYM's 51.3 by only 0.00001 and
        // still finds nothing.
        assertNull(repository.getLocationByCoordinates(new LatLngLocation(51.30001, -0.1)));

        repository.deleteLocation(WORK);
        // An address that is not stored leaves the list as it was and adds no entry to seen.
        repository.deleteLocation("no.such.place");
        shadowOf(Looper.getMainLooper()).idle();
        // Disposed before clearRealm, so clearing the store adds no empty list to seen.
        subscription.dispose();
        repository.clearRealm();

        // The first entry is the empty store emitted at subscription, then one list per save and
        // one for deleting WORK.
        assertEquals(Arrays.asList(
                Arrays.asList(),
                Arrays.asList(HOME),
                Arrays.asList(WORK, HOME),
                Arrays.asList(WORK, GYM, HOME),
                Arrays.asList(GYM, HOME)), seen);
        assertTrue(repository.getAllSavedLocations().isEmpty());
    }

    @Test
    public void savingAllLocationsKeepsExactlyTheGivenPlaces() {
        repository.saveLocation(place(HOME, "Home", LocationType.HOME, 1000, 51.1), null);
        repository.saveLocation(place(GYM, "Gym", LocationType.CUSTOM, 2000, 51.3), null);

        // Places missing from the list are deleted; the others are replaced by the list's version.
        repository.saveAllLocations(new ArrayList<>(Arrays.asList(
                place(GYM, "Climbing", LocationType.CUSTOM, 2000, 51.3),
                place(WORK, "Work", LocationType.WORK, 3000, 51.2))));
        List<LocationRealm> all = repository.getAllSavedLocations();
        assertEquals(Arrays.asList(WORK, GYM), addresses(all));
        // Index 1 is GYM in the newest-first list, and it carries the list's label rather than the
        // earlier "Gym".
        assertEquals("Climbing", all.get(1).getLabel());
        // HOME was not in the given list, so no place of its type remains.
        assertNull(repository.getLocationByType(LocationType.HOME.getType()));
        assertEquals(WORK, repository.getLocationByType(LocationType.WORK.getType()).getThreeWordAddress());

        // An empty list keeps nothing.
        repository.saveAllLocations(new ArrayList<>());
        // Passing an empty list deletes every stored place.
        assertTrue(repository.getAllSavedLocations().isEmpty());
    }
}
