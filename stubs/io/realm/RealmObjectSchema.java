// Stands in for Realm's RealmObjectSchema: changes one table's fields, and its rows with them, during
// a migration.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts any Java class as a field type, unlike Realm, whose addField throws
 * IllegalArgumentException for a type it cannot store.
 */
public class RealmObjectSchema {

    private final RealmStore store;
    private final String className;

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        RealmStore.Table table = table();
        if (table.columns.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        List<FieldAttribute> list = Arrays.asList(attributes);
        boolean primaryKey = list.contains(FieldAttribute.PRIMARY_KEY);
        if (primaryKey && table.primaryKey() != null) {
            throw new IllegalStateException(className + " already has a primary key: " + table.primaryKey());
        }
        RealmStore.Column column = new RealmStore.Column(fieldType, list.contains(FieldAttribute.REQUIRED), primaryKey);
        table.columns.put(fieldName, column);
        for (HashMap<String, Object> row : table.rows) row.put(fieldName, column.defaultValue());
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        RealmStore.Table table = table();
        table.column(fieldName);
        table.columns.remove(fieldName);
        for (HashMap<String, Object> row : table.rows) row.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        RealmStore.Table table = table();
        table.column(currentFieldName);
        if (table.columns.containsKey(newFieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + newFieldName);
        }
        LinkedHashMap<String, RealmStore.Column> columns = new LinkedHashMap<>();
        for (Map.Entry<String, RealmStore.Column> e : table.columns.entrySet()) {
            columns.put(e.getKey().equals(currentFieldName) ? newFieldName : e.getKey(), e.getValue());
        }
        table.columns = columns;
        for (HashMap<String, Object> row : table.rows) row.put(newFieldName, row.remove(currentFieldName));
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (HashMap<String, Object> row : new ArrayList<>(table().rows)) {
            function.apply(new DynamicRealmObject(store, className, row));
        }
        return this;
    }

    private RealmStore.Table table() {
        RealmStore.Table table = store.write().tables.get(className);
        if (table == null) throw new IllegalStateException("Class no longer exists: " + className);
        return table;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
