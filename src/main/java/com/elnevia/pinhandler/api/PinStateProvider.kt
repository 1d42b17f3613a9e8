package com.elnevia.pinhandler.api

import com.elnevia.pinhandler.model.PinLocation
import io.reactivex.Observable

internal interface PinStateProvider{
    var pinStateSubject: Observable<Boolean>
    /**
     * Nullable, so readers must check for null before using the location.
     */
    var pinLocation: PinLocation?
    var zoomState: Int
    var isPinLocked: Boolean
}
