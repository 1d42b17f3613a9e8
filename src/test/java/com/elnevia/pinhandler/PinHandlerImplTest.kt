/*
 * PinHandlerImpl is built with a real PinStateProviderImpl and with fakes for the drawer and the
 * marker callbacks. Each fake appends its calls to calls, so a test zooms, reads the state and
 * compares the calls. zoomTo clears the list first, so a check sees only the calls for that zoom.
 * The shown zooms map to states like this: 14 and 15 give 0, 16 and 17 give 1, 19 gives 2 and 20
 * gives 3.
 */
package com.elnevia.pinhandler

import com.elnevia.pinhandler.api.OnZoomChangeCallback
import com.fenrera.pinhandler.PinDrawer
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The pin's zoom states as the map zooms (the app's levels 15, 16, 19, 20): which state, and what
 * the pin and the markers are told.
 */
class PinHandlerImplTest {
    private val calls = mutableListOf<String>()
    private val drawer = object : PinDrawer {
        override fun hidePin() { calls.add("hide") }
        override fun showPin(zoomState: Int) { calls.add("show$zoomState") }
        override fun hidePinWhenZoomingIn(zoomLevel: Float) { calls.add("hideZoomingIn$zoomLevel") }
    }
    private val markers = object : OnZoomChangeCallback {
        override fun redrawMarker() { calls.add("redrawLocked") }
        override fun redrawSavedLocationsMarkers(shouldDrawMiddleSquare: Boolean) { calls.add("saved$shouldDrawMiddleSquare") }
    }
    private val state = PinStateProviderImpl()
    /**
     * One object is registered for both callbacks, so the list shows pin and marker calls in the
     * order they happened.
     */
    private val handler = PinHandlerImpl(state, drawer, PinStateZoomLevels(15f, 16f, 19f, 20f)).apply {
        setZoomChangeCallback(markers)
        setZoomChangeSavedMarkersListener(markers)
    }

    private fun zoomTo(zoom: Int): Int {
        calls.clear()
        handler.checkZoomLevel(zoom)
        return state.getZoomState()
    }

    @Test
    fun unlockedPin_followsTheZoomBands() {
        assertEquals(0, zoomTo(15))
        assertEquals(1, zoomTo(16))
        // Moving from state 0 to 1 tells the saved markers not to draw the middle square and
        // leaves the pin alone.
        assertEquals(listOf("savedfalse"), calls)
        assertEquals(2, zoomTo(19))
        // At 19 the pin is hidden with the zoom level 19.0, and the saved markers draw the middle
        // square.
        assertEquals(listOf("hideZoomingIn19.0", "savedtrue"), calls)
        assertEquals(3, zoomTo(20))
        assertEquals(listOf("hideZoomingIn20.0", "savedfalse"), calls)
        assertEquals(1, zoomTo(17))
        // Dropping back to 17 shows the pin again, in state 1.
        assertEquals(listOf("show1", "savedfalse"), calls)
        assertEquals(1, zoomTo(17)) // same zoom: nothing
        assertEquals(emptyList<String>(), calls)
        assertEquals(3, zoomTo(20))
        assertEquals(0, zoomTo(14)) // out of the top band in one step: the hidden pin shows again
        // Going straight from 20 to 14 gives one show0 and no saved-marker call.
        assertEquals(listOf("show0"), calls)
    }

    @Test
    fun lockedPin_isRedrawnInsteadOfShownOrHidden() {
        val locks = mutableListOf<Boolean>()
        // The subscription records each lock change; setPinLocked(true) emits true once.
        state.pinStateSubject.subscribe { locks.add(it) }
        state.setPinLocked(true)
        assertEquals(listOf(true), locks)

        assertEquals(2, zoomTo(19))
        // While the pin is locked, redrawMarker is called in place of hiding the pin.
        assertEquals(listOf("redrawLocked", "savedtrue"), calls)
        assertEquals(0, zoomTo(10))
        // Falling to 10 only redraws the locked pin; the saved markers are not told.
        assertEquals(listOf("redrawLocked"), calls)
    }
}
