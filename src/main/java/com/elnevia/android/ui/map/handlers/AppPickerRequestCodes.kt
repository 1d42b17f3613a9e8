/*
 * Request codes for app-picker results; DIRECTIONS_REQUEST_CODE is passed to
 * startActivityForResult by DirectionsHandlerImpl.
 */
package com.elnevia.android.ui.map.handlers

open class AppPickerRequestCodes {
    companion object{
        const val DIRECTIONS_REQUEST_CODE: Int = 1
        const val SHARING_REQUEST_CODE: Int = 0x02
        const val SHARE_APP_LINK_REQUEST_CODE: Int = 0x03
    }
}
