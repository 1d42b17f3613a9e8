package com.elnevia.android.ui.map;

import com.elnevia.android.offlinesync.OfflineSyncManager;

import io.reactivex.Observable;

/**
 * LocationSyncCallback class responsible for triggering actions in MapFragment when location data is synced.
 * This class receives callbacks from the OfflineSyncManager and handles actions based on sync completion or error.
 */

class MapFragmentLocationSyncCallback implements OfflineSyncManager.LocationSyncCallback {

    final MapFragment mapFragment;
    final Observable<?> locationsObservable;

    /**
     * Constructor for MapFragmentLocationSyncCallback.
     *
     * @param mapFragment         The MapFragment instance to interact with.
     * @param locationsObservable The observable subscribed to once the sync is completed.
     */
    MapFragmentLocationSyncCallback(MapFragment mapFragment, Observable<?> locationsObservable) {
        this.mapFragment = mapFragment;
        this.locationsObservable = locationsObservable;
    }

    /**
     * Called when location data sync is completed successfully.
     */
    @Override
    public void onSyncCompleted() {
        // The locations stream is only subscribed after a successful sync. Emitted items are
        // discarded here, and errors go to processError. The resulting Disposable overwrites
        // whatever mapFragment.subscription held.
        this.mapFragment.subscription = locationsObservable.subscribe(list -> {}, r->this.mapFragment.processError(r));
        // Deregistering after the first completion makes this callback one-shot.
        OfflineSyncManager.getInstance(mapFragment.getActivity()).removeLocationSyncCallback(this);
    }

    /**
     * Called when there's an error during location data sync.
     *
     * @param t The error encountered during sync.
     */
    @Override
    public void onSyncError(Throwable t) {
        // On error the callback also deregisters, without ever subscribing to the locations
        // stream.
        OfflineSyncManager.getInstance(mapFragment.getActivity()).removeLocationSyncCallback(this);
    }
}
