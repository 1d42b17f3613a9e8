// Stands in for Realm's DynamicRealm: the store seen by table and field names, handed to a
// RealmMigration inside the write transaction that opens an older store.
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(null, store, className, null);
    }
}
