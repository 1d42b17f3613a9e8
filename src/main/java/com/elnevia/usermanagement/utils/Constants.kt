/*
 * Names the preferences file and the key holding the stored user JSON.
 */
package com.elnevia.usermanagement.utils

class Constants {
    companion object {
        const val APP_SHARED_PREFS = "AppUtils"
        const val KEY_PREFS_USER = "KEY_PREFS_USER"
    }
}
