/*
 * Supplies the SDK's fallback position and language. Latitude and longitude are read as floats
 * from dimension resources, with references resolved. The language is a fixed code that does not
 * depend on the device locale.
 */
package com.elnevia.android.utils

import android.content.Context
import android.util.TypedValue
import com.elnevia.android.R
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider

class DefaultsProviderImpl(private val context: Context) : DefaultsProvider {

    override fun getDefaultLatitude(): Float {
        val typedValue = TypedValue()
        // If resources is null, getValue is skipped and the untouched TypedValue yields 0.0.
        context.resources?.getValue(R.dimen.default_latitude, typedValue, true)
        return typedValue.float
    }

    override fun getDefaultLongitude(): Float {
        val typedValue = TypedValue()
        context.resources?.getValue(R.dimen.default_longitude, typedValue, true)
        return typedValue.float
    }

    override fun getDefaultSdkLanguage(): String {
        return "zh"
    }

}
