/*
 * Declares the mapping from a country code to an integer flag resource identifier.
 */
package com.elnevia.flagprovider

interface FlagResourceTranslator {
    fun translate(countryCode: String): Int
}
