/*
 * Declares one read-write Boolean, isChecked, for implementations to persist.
 */
package com.elnevia.android.ui.voicesearch

interface LocalisedFocusPersister {
    var isChecked: Boolean
}
