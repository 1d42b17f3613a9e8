/*
 * Holds shared pin state: a replaceable RxJava Observable of booleans, a nullable pin location, an
 * integer zoom state and a lock flag, each read and written through its own get and set pair.
 */
package com.elnevia.pinhandler.api

import com.elnevia.pinhandler.model.PinLocation
import io.reactivex.Observable

interface PinStateProvider{
    var pinStateSubject: Observable<Boolean>
    fun getPinLocation(): PinLocation?
    fun setPinLocation(pinLocation: PinLocation?)
    fun getZoomState(): Int
    fun setZoomState(zoomState: Int)
    fun isPinLocked(): Boolean
    fun setPinLocked(newValue: Boolean)
}
