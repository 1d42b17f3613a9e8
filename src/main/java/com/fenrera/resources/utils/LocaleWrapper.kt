/*
 * Builds a context whose locale comes from a language and country stored in default
 * SharedPreferences, falling back to the current default Locale. setAppLanguage writes both values
 * from a tag; wrap reads them, sets the JVM default Locale and the configuration locale, then
 * returns a wrapper around either a new configuration context or the original context with its
 * resources updated.
 */
package com.fenrera.resources.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.preference.PreferenceManager
import java.util.Locale

object LocaleWrapper {

    private val LOCALE = "locale"
    private val COUNTRY_CODE = "country_code"

    fun wrap(context: Context, forceUpdateConfig: Boolean): ContextWrapper {
        val config = context.resources.configuration
        val sysLocale: Locale

        val lang = getAppLanguage(context)
        val countryCode = getCountryCode(context)

        sysLocale = Locale(lang, countryCode)

        // set the locale as default
        Locale.setDefault(sysLocale)

        // API 24 and above use setLocale; older versions assign the deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleWrapper.setSystemLocale(config, sysLocale)
        } else {
            LocaleWrapper.setSystemLocaleLegacy(config, sysLocale)
        }

        var context = context
        // On API 17+ without forcing, a new configuration context carries the locale; forcing, or
        // older APIs, push config into the existing resources instead.
        if (Build.VERSION.SDK_INT >= 17 && !forceUpdateConfig) {
            context = context.createConfigurationContext(config)
        } else {
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }

        return ContextWrapper(context)
    }

    fun wrap(context: Context): ContextWrapper {
        return wrap(context, false)
    }

    fun setAppLanguage(context: Context, languageId: String) {
        // Splits on "-": "pt-BR" stores pt and BR, while "de" stores de as both language and
        // country code.
        val split = languageId.split("-")
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LOCALE, split[0]).apply()
        if (split.size > 1) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(COUNTRY_CODE, split[1]).apply()
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(COUNTRY_CODE, split[0]).apply()
        }
    }

    private fun getAppLanguage(context: Context): String {
        // The fallback is the current default Locale, which an earlier wrap call may already have
        // replaced.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LOCALE, Locale.getDefault().language)!!
    }

    private fun getCountryCode(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(COUNTRY_CODE, Locale.getDefault().country)!!
    }

    @Suppress("DEPRECATION")
    fun setSystemLocaleLegacy(config: Configuration, locale: Locale) {
        config.locale = locale
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun setSystemLocale(config: Configuration, locale: Locale) {
        config.setLocale(locale)
    }

}
