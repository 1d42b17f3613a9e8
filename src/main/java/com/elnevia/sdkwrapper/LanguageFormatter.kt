/*
 * Turns a dialect id such as es-MX into a capitalised language name written in that language
 * itself, with fixed overrides for some locales.
 */
package com.elnevia.sdkwrapper

import java.util.Locale

object LanguageFormatter {

    fun getDisplayName(dialectId: String): String {
        val args = dialectId.split("-")
        // Only an id with exactly two dash-separated parts gets a country; with three parts, for
        // example, only the first part is used.
        val locale = if (args.size == 2) {
            Locale(args[0], args[1])
        } else {
            Locale(args[0])
        }
        var res = locale.getDisplayName(locale)
        res = res.substring(0, 1).uppercase() + res.substring(1)
        //special cases
        if (locale.country == "MX") {
            res = "Español (Latinoamérica)"
        }
        when (args[0]) {
            "xh" ->
                if (!res.lowercase().contains("isi")) {
                    res = "Isi" + res
                }
            "ms" -> res = "Bahasa Malaysia"
            "id" -> if (!res.lowercase().contains("bahasa")) {
                res = "Bahasa $res"
            }
        }
        return res
    }
}
