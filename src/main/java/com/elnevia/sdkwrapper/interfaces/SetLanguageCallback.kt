/*
 * A single-method callback that is notified of success with no arguments.
 */
package com.elnevia.sdkwrapper.interfaces

interface SetLanguageCallback {
    fun onSuccess()
}
