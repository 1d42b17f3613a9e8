package com.elnevia.pinhandler

/**
 * Four zoom states, each carrying an integer value equal to its ordinal.
 */
enum class PinZoomState(val value: Int) {
    ZOOM_STATE_0(0),
    ZOOM_STATE_1(1),
    ZOOM_STATE_2(2),
    ZOOM_STATE_3(3)
}
