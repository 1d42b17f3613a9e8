/*
 * Shared duration constants; DEFAULT_ANIM_DURATION is passed to animators as milliseconds.
 */
package com.elnevia.sharingsettings.util

object Config {
    const val DOWNLOAD_COMPLETE_DURATION = 1000L
    const val DEFAULT_ANIM_DURATION = 300L
}
