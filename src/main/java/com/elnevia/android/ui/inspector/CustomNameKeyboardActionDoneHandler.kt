/*
 * A one-method callback, onDone, for a keyboard done action.
 */
package com.elnevia.android.ui.inspector

interface CustomNameKeyboardActionDoneHandler {
    fun onDone()
}
