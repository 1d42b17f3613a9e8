/*
 * Keeps the pin's state in memory: its location, its zoom state (starting at 0) and a lock flag.
 * pinStateSubject is a BehaviorSubject created without a value, so subscribers get nothing until
 * the first setPinLocked, and after that the latest value on subscribing.
 */
package com.elnevia.pinhandler

import com.elnevia.pinhandler.api.PinStateProvider
import com.elnevia.pinhandler.model.PinLocation
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class PinStateProviderImpl : PinStateProvider {
    override var pinStateSubject: Observable<Boolean> = BehaviorSubject.create()
    private var pinLocation: PinLocation? = null
    private var zoomState: Int = 0
    private var isPinLocked = false

    override fun getPinLocation(): PinLocation? = pinLocation
    override fun setPinLocation(pinLocation: PinLocation?) { this.pinLocation = pinLocation }
    override fun getZoomState(): Int = zoomState
    override fun setZoomState(zoomState: Int) { this.zoomState = zoomState }

    override fun isPinLocked(): Boolean = isPinLocked
    override fun setPinLocked(newValue: Boolean) {
        (pinStateSubject as BehaviorSubject<Boolean>).onNext(newValue)
        isPinLocked = newValue
    }
}
