/*
 * Each test writes records through the nested old-shape model classes at an old schema version,
 * then points the default configuration at W3wRealmConfiguration so the next open migrates the
 * store. The assertions read the result back through LocationRealmRepository and
 * RequestRealmServiceImpl. storeAtVersion must run before any read, because it is what installs
 * the app's configuration. The default Realm configuration is process-wide, so each test sets it
 * again rather than relying on another test.
 */
package com.elnevia.android.realm;

import android.app.Application;

import com.elnevia.android.offlinesync.LocationType;
import com.elnevia.android.realm.request.RequestRealm;
import com.elnevia.android.realm.request.RequestRealmServiceImpl;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Stores left by older versions of the app, opened with the current configuration: W3wMigration must
 * turn them into the current LocationRealm and RequestRealm, keeping the user's data.
 */
@RunWith(RobolectricTestRunner.class)
public class W3wMigrationTest {

    /** The models as schema version 0 stored them: nearestPlace was still called description. */
    static class V0 {
        /**
         * Realm builds the version 0 schema from these fields, so their names and types are what
         * the migration finds; description is the column that later holds nearestPlace.
         */
        public static class LocationRealm extends RealmObject {
            @PrimaryKey String threeWordAddress;
            String label;
            String description;
            String countryCode;
            Date modificationTime;
            String language;
            Double lat;
            Double lng;
            String id;

            /**
             * Realm model classes need a no-argument constructor.
             */
            LocationRealm() {
            }

            LocationRealm(String threeWordAddress, String label, String description, String id) {
                this.threeWordAddress = threeWordAddress;
                this.label = label;
                this.description = description;
                this.id = id;
                // Every stored place gets the same time and coordinates, so only address, label,
                // description and id differ between the three places in the first test.
                modificationTime = new Date(1000);
                lat = 51.5;
                lng = -0.1;
            }
        }
    }

    /** The models as schema version 3 stored them: no location type, no request location. */
    static class V3 {
        public static class LocationRealm extends RealmObject {
            @PrimaryKey String threeWordAddress;
            String label;
            String nearestPlace;
            String countryCode;
            Date modificationTime;
            String language;
            Double lat;
            Double lng;
            String id;
        }

        public static class RequestRealm extends RealmObject {
            @PrimaryKey String threeWordAddress;
            @Required String placeId;
            @Required String label;
            long timestamp;
            int operation;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Realm.init(app);
    }

    /** Writes the objects at the given schema version, as that version of the app would have. */
    private static void storeAtVersion(long version, RealmObject... objects) {
        // Only the schema version is set, so the store is written at that version with the
        // old-shape classes and no migration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(version).build());
        Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate is used because the models have a @PrimaryKey; a second object with
        // the same address would overwrite the first instead of failing.
        realm.executeTransaction(transaction -> {
            for (RealmObject object : objects) transaction.copyToRealmOrUpdate(object);
        });
        // Closing here leaves no instance open under the old configuration when the next open uses
        // the app's configuration.
        realm.close();
        // From here on the app opens the store the way W3WApplication does.
        Realm.setDefaultConfiguration(W3wRealmConfiguration.Companion.getConfiguration());
    }

    @Test
    public void version0PlacesKeepTheirDataAndThoseWithoutPlaceIdAreDropped() {
        // The three places differ only in id: non-empty, empty and null. Only the one with
        // "place-1" is expected to survive.
        storeAtVersion(0,
                new V0.LocationRealm("index.home.raft", "Home", "near Paddington", "place-1"),
                new V0.LocationRealm("filled.count.soap", "Gym", "near Soho", ""),
                new V0.LocationRealm("daring.lion.race", "Park", "near Hyde Park", null));

        List<LocationRealm> places = new LocationRealmRepository().getAllSavedLocations();

        assertEquals(1, places.size());
        LocationRealm home = places.get(0);
        assertEquals("index.home.raft", home.getThreeWordAddress());
        assertEquals("near Paddington", home.getNearestPlace());
        assertEquals("place-1", home.getId());
        // Places migrated from version 0 gain a location type equal to LocationType.EMPTY.
        assertEquals(LocationType.EMPTY.getType(), (int) home.getLocationType());
        // The request queue the migration created takes requests.
        RequestRealmServiceImpl requests = new RequestRealmServiceImpl();
        // The address dropped as a place can still be queued. This shows that a request table
        // usable by the service exists after migrating from a store that had none.
        requests.addSaveRequest("daring.lion.race", "Park", 51.5, -0.16, "GB", LocationType.CUSTOM.getType());
        assertEquals("daring.lion.race", requests.getFirstRequest().getThreeWordAddress());
    }

    @Test
    public void version3RequestsGainALocationAndPlacesAnEmptyType() {
        V3.LocationRealm place = new V3.LocationRealm();
        place.threeWordAddress = "filled.count.soap";
        place.label = "Gym";
        // An empty id here is kept, unlike the version 0 case, because the check for a missing
        // place id is not repeated for stores already past version 2.
        place.id = "";
        place.lat = 51.51;
        place.lng = -0.13;
        V3.RequestRealm request = new V3.RequestRealm();
        request.threeWordAddress = "index.home.raft";
        request.placeId = "place-1";
        request.label = "Home";
        request.timestamp = 42;
        request.operation = 1;
        storeAtVersion(3, place, request);

        // Only the step from version 2 removes places without a place id.
        List<LocationRealm> places = new LocationRealmRepository().getAllSavedLocations();
        assertEquals(1, places.size());
        assertEquals("Gym", places.get(0).getLabel());
        assertEquals(51.51, places.get(0).getLat(), 0.0);
        assertEquals(LocationType.EMPTY.getType(), (int) places.get(0).getLocationType());

        // Timestamp, operation and place id carry over unchanged. The new latitude and country
        // code read back as 0.0 and "".
        RequestRealm pending = new RequestRealmServiceImpl().getFirstRequest();
        assertEquals("place-1", pending.getPlaceId());
        assertEquals(42, pending.getTimestamp());
        assertEquals(1, pending.getOperation());
        assertEquals(0.0, pending.getLatitude(), 0.0);
        assertEquals("", pending.getCountryCode());
    }
}
