/*
 * Receives the index of an item selected in the data list.
 */
package com.elnevia.sharingsettings.dataselector

interface W3wDataSelectedListener {
  fun onW3wDataSelected(index: Int)
}
