/*
 * Holds one process-wide instance of each analytics interface in companion-object fields: initMain
 * and initPhotos fill them, and getInstance and getPhotoInstance read them. A getter called before
 * its init throws, so the matching init must come first.
 */
package com.elnevia.analyticsfactory

import android.content.Context
import com.elnevia.analyticsconnector.AnalyticsEvents
import com.elnevia.analyticsconnector.PhotoAnalyticsEvents
import com.elnevia.analyticsempty.AnalyticsEventsImpl
import com.elnevia.analyticsempty.PhotoAnalyticsImpl

class AnalyticsEventsFactory {
    companion object {
        private var analyticsEventsInstance: AnalyticsEventsImpl? = null
        private var photoAnalyticsEventsInstance: PhotoAnalyticsImpl? = null

        /**
         * context and globalTracker are ignored; each call replaces the stored instance with a new
         * one.
         */
        fun initMain(context: Context, globalTracker: Int) {
            analyticsEventsInstance = AnalyticsEventsImpl()
        }

        fun initPhotos(context: Context, globalTracker: Int) {
            photoAnalyticsEventsInstance = PhotoAnalyticsImpl()
        }

        fun getInstance(): AnalyticsEvents {
            if (analyticsEventsInstance != null) {
                return analyticsEventsInstance!!
            }
            // Reached only when initMain has not run.
            throw InstantiationException("AnalyticsEvents is not initialized.")
        }

        fun getPhotoInstance(): PhotoAnalyticsEvents {
            if (photoAnalyticsEventsInstance != null) {
                return photoAnalyticsEventsInstance!!
            }
            throw InstantiationException("PhotoAnalyticsEvents is not initialized.")
        }
    }
}
