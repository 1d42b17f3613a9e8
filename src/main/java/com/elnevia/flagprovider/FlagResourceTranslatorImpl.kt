/*
 * Resolves a country code to a drawable id by lowercasing it, adding the "ic_" prefix and looking
 * the name up in the app's package; an empty code returns -1.
 */
package com.elnevia.flagprovider

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import java.util.Locale

private const val COUNTRY_FLAG_PREFIX = "ic_"

class FlagResourceTranslatorImpl(val context: Context) : FlagResourceTranslator {
    override fun translate(countryCode: String): Int {
        val resources: Resources = context.getResources()
        val codeToLower = countryCode.toLowerCase(Locale.ROOT)
        return if (!TextUtils.isEmpty(countryCode)) {
            // For example, "DE" looks up ic_de; getIdentifier returns 0 when no drawable has that
            // name.
            resources.getIdentifier(COUNTRY_FLAG_PREFIX + codeToLower, "drawable", context.getPackageName())
        } else -1
    }
}
