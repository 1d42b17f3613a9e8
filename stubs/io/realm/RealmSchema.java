// Stands in for Realm's RealmSchema: the tables of a store, during a migration.
package io.realm;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The schema of the table, or null when the store has no such table. */
    public RealmObjectSchema get(String className) {
        return store.read().tables.containsKey(className) ? new RealmObjectSchema(store, className) : null;
    }

    public RealmObjectSchema create(String className) {
        RealmStore.State state = store.write();
        if (state.tables.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        state.tables.put(className, new RealmStore.Table());
        return new RealmObjectSchema(store, className);
    }
}
