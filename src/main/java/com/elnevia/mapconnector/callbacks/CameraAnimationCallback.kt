/*
 * Listener told whether a camera animation finished or was cancelled.
 */
package com.elnevia.mapconnector.callbacks

interface CameraAnimationCallback {
    fun onFinish()

    fun onCancel()
}
