/*
 * Getters and setters for text input and custom location name.
 */
package com.elnevia.android.ui.inspector

interface NamedLocationButtonsController {
    fun getTextInput(): String
    fun setTextInput(value: String)
    fun getCustomName(): String
    fun setCustomName(value: String)
}
