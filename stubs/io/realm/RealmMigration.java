// Stands in for Realm's RealmMigration: run by RealmStore, inside one write transaction, when a store
// saved at an older schema version is opened with a newer RealmConfiguration.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
