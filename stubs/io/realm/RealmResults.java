// Stands in for Realm's RealmResults: the objects a query found, in order. asChangesetObservable
// emits them, freshly queried, on subscribing and again after every committed write to the store, on
// the looper thread the results were made on (whichever thread commits), as Realm's live results do.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.realm.rx.CollectionChange;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final List<E> items;

    RealmResults(RealmQuery<E> query, List<E> items) {
        this.query = query;
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean deleteAllFromRealm() {
        query.store().write();
        for (E item : items) ((RealmObject) item).deleteFromRealm();
        boolean deleted = !items.isEmpty();
        items.clear();
        return deleted;
    }

    public Observable<CollectionChange<RealmResults<E>>> asChangesetObservable() {
        Looper looper = Looper.myLooper();
        return Observable.create(emitter -> {
            RealmStore store = query.store();
            Runnable changed = () -> {
                if (!query.isClosed() && !emitter.isDisposed()) emitter.onNext(new CollectionChange<>(query.findAll()));
            };
            Runnable listener = looper == null ? changed : () -> new Handler(looper).post(changed);
            store.addListener(listener);
            emitter.setCancellable(() -> store.removeListener(listener));
            // Realm's results are live: the first emission shows the store as it is now, with the
            // writes committed since findAll() (and before the listener was added) included.
            emitter.onNext(new CollectionChange<>(query.isClosed() ? this : query.findAll()));
        });
    }
}
