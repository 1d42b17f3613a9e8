// Stands in for Realm's RealmObject: base of the stored model classes. An object read from a store
// (or returned by copyToRealmOrUpdate) remembers its row so it can delete itself.
package io.realm;

import java.util.Map;

public abstract class RealmObject {

    transient RealmStore store;
    transient String table;
    transient Map<String, Object> row;

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        store.deleteRow(table, row);
    }
}
