package com.elnevia.android.ui.search

/**
 * This callback interface is used to notify either when [PermissionView]'s show and hide
 * animations ended.
 */
interface PermissionViewAnimationListener {

    /**
     * Notifies when [PermissionView]'s show animation end.
     */
    fun onRevealAnimationEnd()

    /**
     * Notifies when [PermissionView]'s hide animation end.
     */
    fun onHideAnimationEnd()

}
