// Stands in for Realm's DynamicRealmObject: one stored row reached by field names during a migration.
package io.realm;

import java.util.Map;

public class DynamicRealmObject extends RealmObject {

    DynamicRealmObject(RealmStore store, String table, Map<String, Object> row) {
        store.manage(this, table, row);
    }

    public void setInt(String field, int value) {
        RealmStore.Table stored = store.write().tables.get(table);
        if (!"INTEGER".equals(stored.column(field).type)) {
            throw new IllegalArgumentException("Field '" + field + "' is not an integer field.");
        }
        row.put(field, (long) value);
    }
}
