// Stands in for Realm's storage engine (not a public Realm type): the tables of one store file, kept
// in memory per process and saved to the file (Java serialization) after every committed write
// transaction. A write transaction works on a copy that replaces the committed state on commit, so
// other threads read the last commit and a failed transaction leaves nothing behind. Tables are named
// by the model's simple class name; typed access checks that the stored fields still match the class.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /** Type, nullability and key of one stored field. */
    static final class Column implements Serializable {
        private static final long serialVersionUID = 1L;
        final String type;
        final boolean nullable;
        final boolean primaryKey;

        Column(Class<?> javaType, boolean required, boolean primaryKey) {
            this.type = typeName(javaType);
            this.nullable = !javaType.isPrimitive() && !required;
            this.primaryKey = primaryKey;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Column)) return false;
            Column c = (Column) o;
            return type.equals(c.type) && nullable == c.nullable && primaryKey == c.primaryKey;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, nullable, primaryKey);
        }

        @Override
        public String toString() {
            return type + (nullable ? "?" : "") + (primaryKey ? " @PrimaryKey" : "");
        }

        Object defaultValue() {
            if (nullable) return null;
            switch (type) {
                case "INTEGER": return 0L;
                case "BOOLEAN": return false;
                case "STRING": return "";
                case "DOUBLE": return 0.0;
                case "FLOAT": return 0f;
                default: return new Date(0);
            }
        }
    }

    static final class Table implements Serializable {
        private static final long serialVersionUID = 1L;
        LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();

        String primaryKey() {
            for (Map.Entry<String, Column> e : columns.entrySet()) {
                if (e.getValue().primaryKey) return e.getKey();
            }
            return null;
        }

        Column column(String name) {
            Column column = columns.get(name);
            if (column == null) throw new IllegalArgumentException("Field '" + name + "' does not exist.");
            return column;
        }

        Table copy() {
            Table t = new Table();
            t.columns = new LinkedHashMap<>(columns);
            for (HashMap<String, Object> row : rows) t.rows.add(new HashMap<>(row));
            return t;
        }
    }

    static final class State implements Serializable {
        private static final long serialVersionUID = 1L;
        long version = -1;
        LinkedHashMap<String, Table> tables = new LinkedHashMap<>();

        State copy() {
            State s = new State();
            s.version = version;
            for (Map.Entry<String, Table> e : tables.entrySet()) s.tables.put(e.getKey(), e.getValue().copy());
            return s;
        }
    }

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, LinkedHashMap<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final File file;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile State committed;
    private volatile Thread writer;
    private State working;

    private RealmStore(File file) {
        this.file = file;
        // The file is read with Java serialization, so this store cannot open a file written by
        // Realm itself, and Realm cannot open the files written here.
        committed = file.exists() ? load(file) : new State();
    }

    /** Opens (once per process) the store of the configuration, bringing it to its schema version. */
    static RealmStore open(RealmConfiguration configuration) {
        RealmStore store;
        synchronized (STORES) {
            String path = configuration.file.getAbsolutePath();
            store = STORES.get(path);
            if (store == null) {
                store = new RealmStore(configuration.file);
                STORES.put(path, store);
            }
        }
        long stored = store.committed.version;
        long wanted = configuration.schemaVersion;
        if (stored == wanted) return store;
        if (stored > wanted) {
            throw new IllegalArgumentException("Provided schema version " + wanted + " is less than last set version " + stored + ".");
        }
        store.begin();
        try {
            // A new store starts at the wanted version; an older one is migrated step by step.
            if (store.working.version >= 0 && store.working.version < wanted && configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(store), store.working.version, wanted);
            }
            store.working.version = Math.max(store.working.version, wanted);
        } catch (RuntimeException | Error e) {
            store.cancel();
            throw e;
        }
        store.commit();
        return store;
    }

    //region Transactions

    boolean inTransaction() {
        return writer == Thread.currentThread();
    }

    /** The state this thread sees: its own uncommitted writes, else the last commit. */
    State read() {
        return inTransaction() ? working : committed;
    }

    State write() {
        if (!inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        return working;
    }

    void begin() {
        if (inTransaction()) throw new IllegalStateException("The Realm is already in a write transaction.");
        writeLock.lock();
        writer = Thread.currentThread();
        working = committed.copy();
    }

    void commit() {
        State done = working;
        try {
            save(done);
            committed = done;
        } finally {
            working = null;
            writer = null;
            writeLock.unlock();
        }
        for (Runnable listener : listeners) listener.run();
    }

    void cancel() {
        working = null;
        writer = null;
        writeLock.unlock();
    }

    void addListener(Runnable listener) {
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    //endregion

    //region Rows

    /** Table of a model class for reading; null when nothing of it was stored yet. */
    Table typedTable(Class<?> type) {
        Table table = read().tables.get(type.getSimpleName());
        if (table != null) {
            LinkedHashMap<String, Column> expected = columnsOf(type);
            // Stored fields are compared with the class only when its table is read or written,
            // and a mismatch throws IllegalStateException here, whereas Realm compares the whole
            // schema when the Realm is opened and throws RealmMigrationNeededException there.
            if (!expected.equals(table.columns)) {
                throw new IllegalStateException("Migration is required: the stored fields of '" + type.getSimpleName()
                        + "' are " + table.columns + " but the class has " + expected + ".");
            }
        }
        return table;
    }

    /** Adds the object's values as a row, or replaces the row with the same primary key. */
    HashMap<String, Object> upsert(RealmObject object) {
        Class<?> type = object.getClass();
        State state = write();
        Table table = typedTable(type);
        if (table == null) {
            table = new Table();
            table.columns = columnsOf(type);
            state.tables.put(type.getSimpleName(), table);
        }
        String key = table.primaryKey();
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + type);
        }
        HashMap<String, Object> row = toRow(object, table.columns);
        int index = indexOf(table, row);
        if (index >= 0) table.rows.set(index, row); else table.rows.add(row);
        return row;
    }

    void deleteRow(String tableName, Map<String, Object> row) {
        Table table = write().tables.get(tableName);
        int index = table == null ? -1 : indexOf(table, row);
        if (index < 0) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        table.rows.remove(index);
    }

    private static int indexOf(Table table, Map<String, Object> row) {
        String key = table.primaryKey();
        for (int i = 0; i < table.rows.size(); i++) {
            HashMap<String, Object> candidate = table.rows.get(i);
            if (key == null ? candidate == row : Objects.equals(candidate.get(key), row.get(key))) return i;
        }
        return -1;
    }

    //endregion

    //region Model classes <-> rows

    static String typeName(Class<?> type) {
        if (type == null) throw new IllegalArgumentException("A field type must be given.");
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) return "INTEGER";
        if (type == boolean.class || type == Boolean.class) return "BOOLEAN";
        if (type == String.class) return "STRING";
        if (type == double.class || type == Double.class) return "DOUBLE";
        if (type == float.class || type == Float.class) return "FLOAT";
        if (type == Date.class) return "DATE";
        // Byte arrays, links to other RealmObjects and RealmList fields are rejected here, though
        // Realm stores them.
        throw new IllegalArgumentException("Realm doesn't support this field type: " + type.getName());
    }

    /** Stored form of a value: whole numbers as Long, dates copied. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    static LinkedHashMap<String, Field> fieldsOf(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = t; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
            LinkedHashMap<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                }
            }
            return fields;
        });
    }

    static LinkedHashMap<String, Column> columnsOf(Class<?> type) {
        LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
        for (Field f : fieldsOf(type).values()) {
            columns.put(f.getName(), new Column(f.getType(), f.isAnnotationPresent(Required.class), f.isAnnotationPresent(PrimaryKey.class)));
        }
        return columns;
    }

    private static HashMap<String, Object> toRow(Object object, Map<String, Column> columns) {
        HashMap<String, Object> row = new HashMap<>();
        try {
            for (Field f : fieldsOf(object.getClass()).values()) {
                Object value = f.get(object);
                if (value == null && !columns.get(f.getName()).nullable) {
                    throw new IllegalArgumentException("Trying to set non-nullable field '" + f.getName() + "' to null.");
                }
                row.put(f.getName(), normalize(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /** A new object of the model class holding the row's values, managed by this store. */
    <E> E toObject(Class<E> type, Map<String, Object> row) {
        // A plain instance of the model class receives a copy of the row's values in its own
        // fields, whereas Realm returns a generated proxy subclass whose accessors read the
        // database.
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            for (Field f : fieldsOf(type).values()) {
                Object value = row.get(f.getName());
                Class<?> t = f.getType();
                if (value instanceof Long) {
                    long n = (Long) value;
                    if (t == int.class || t == Integer.class) value = (int) n;
                    else if (t == short.class || t == Short.class) value = (short) n;
                    else if (t == byte.class || t == Byte.class) value = (byte) n;
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                }
                if (value != null || !t.isPrimitive()) f.set(object, value);
            }
            manage((RealmObject) object, type.getSimpleName(), row);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + ": it needs a constructor without arguments.", e);
        }
    }

    void manage(RealmObject object, String table, Map<String, Object> row) {
        object.store = this;
        object.table = table;
        object.row = row;
    }

    //endregion

    //region File

    private static State load(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (State) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the Realm file " + file, e);
        }
    }

    private void save(State state) {
        File temp = new File(file.getPath() + ".tmp");
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("Cannot create the folder of the Realm file " + file);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(state);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the Realm file " + file, e);
        }
        if (!temp.renameTo(file)) throw new IllegalStateException("Cannot replace the Realm file " + file);
    }

    //endregion
}
