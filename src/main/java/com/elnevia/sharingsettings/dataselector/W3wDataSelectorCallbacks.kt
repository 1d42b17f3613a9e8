/*
 * Restart action that the selector activity exposes to its layout as callback.
 */
package com.elnevia.sharingsettings.dataselector

interface W3wDataSelectorCallbacks {
  fun restartApp()
}
