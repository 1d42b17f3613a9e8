/*
 * Lets a caller ask for the map controls to be made visible.
 */
package com.elnevia.android.ui.map.handlers

interface MapControlsHandler {
  fun setControlsVisible ()
}
