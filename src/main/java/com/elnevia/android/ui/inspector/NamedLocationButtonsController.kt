package com.elnevia.android.ui.inspector

/**
 * Holds the entered text and the custom name for named-location buttons.
 */
interface NamedLocationButtonsController {
    var textInput: String
    var customName: String
}
