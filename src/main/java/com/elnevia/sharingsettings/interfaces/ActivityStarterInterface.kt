/*
 * Navigation hooks the host supplies; the data selector call defaults to doing nothing.
 */
package com.elnevia.sharingsettings.interfaces

interface ActivityStarterInterface {
    fun dismissCurrentScreen()
    fun openLanguageSelector(finishParentActivity: Boolean)
    fun openW3wDataSelector() {}
    fun restartApp()
}
