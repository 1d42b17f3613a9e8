/*
 * Slides a location-permission prompt down into view and back up out of it. bindViews must run
 * first. It stores the root view, parks it above the screen at minus the prompt height, and wires
 * the OK and ask-later buttons. Until then, show does nothing because rootView is null. OK asks
 * the callback for permission and then hides the prompt.
 */
package com.elnevia.android.ui.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.Button

import com.elnevia.android.R

class LocationPermissionAnimator(private val locationPermissionRequestCallback: LocationPermissionRequestCallback) {
    private var rootView: View? = null
    private var dismissedY = 0f

    fun bindViews(rootView: View) {
        dismissedY =
            -1 * rootView.resources.getDimension(R.dimen.location_permission_request_height)
        rootView.y = dismissedY
        rootView.findViewById<Button>(R.id.btn_location_req_ok)!!.setOnClickListener { onOkSelected() }
        rootView.findViewById<Button>(R.id.btn_location_req_ask_later)!!
            .setOnClickListener { hide() }
        this.rootView = rootView
    }

    fun show() {
        this.rootView?.visibility = View.VISIBLE
        // Clears hide's listener, which the animator would otherwise keep and run at the end of
        // this slide, making the view invisible again.
        this.rootView?.animate()?.y(0f)?.setListener(null)
    }

    private fun hide() {
        this.rootView?.animate()?.y(dismissedY)?.setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Invisible rather than gone, so the view keeps its place in the layout.
                    this@LocationPermissionAnimator.rootView?.visibility = View.INVISIBLE
                }
            }
        )
    }

    private fun onOkSelected() {
        locationPermissionRequestCallback.askLocationPermission()
        hide()
    }
}
