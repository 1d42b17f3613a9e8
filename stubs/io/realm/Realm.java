// Stands in for Realm's Realm: a handle on the default store (RealmStore) of the default
// configuration. Writes happen only inside executeTransaction; reads see the last commit.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.Collection;

/**
 * Each getDefaultInstance call opens a new handle in this stub, whereas Realm hands back one
 * reference-counted instance per thread and configuration.
 */
public class Realm {

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private volatile boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        filesDir = context.getFilesDir();
        // Until setDefaultConfiguration: a store at schema version 0 in the app's files folder.
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File filesDir() {
        if (filesDir == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm(RealmStore.open(configuration));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(this, store, type.getSimpleName(), type);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        checkOpen();
        store.begin();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.cancel();
            throw e;
        }
        store.commit();
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        @SuppressWarnings("unchecked") Class<E> type = (Class<E>) object.getClass();
        return store.toObject(type, store.upsert(object));
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkOpen();
        store.write();
        for (RealmObject object : objects) store.upsert(object);
    }

    public void delete(Class<? extends RealmObject> type) {
        checkOpen();
        RealmStore.Table table = store.write().tables.get(type.getSimpleName());
        if (table != null) table.rows.clear();
    }

    public void deleteAll() {
        checkOpen();
        for (RealmStore.Table table : store.write().tables.values()) table.rows.clear();
    }

    /** Reads always see the latest commit here, so there is nothing to catch up with. */
    public void refresh() {
        checkOpen();
        if (store.inTransaction()) throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
    }

    /**
     * Only marks this handle unusable, while Realm also counts down the thread's references and
     * releases the underlying file when the last one closes.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
