package com.elnevia.pinhandler

import com.elnevia.pinhandler.api.PinStateProvider
import com.elnevia.pinhandler.model.PinLocation
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class PinStateProviderImpl : PinStateProvider {
    override var pinStateSubject: Observable<Boolean> = BehaviorSubject.create()
    override var pinLocation: PinLocation? = null
    override var zoomState: Int = 0
    private var isPinLocked = false

    override fun isPinLocked(): Boolean = isPinLocked
    override fun setPinLocked(newValue: Boolean) {
        (pinStateSubject as BehaviorSubject<Boolean>).onNext(newValue)
        isPinLocked = newValue
    }
}
