/*
 * Selection callback that receives only a language's id string.
 */
package com.elnevia.sharingsettings.interfaces

interface LanguageSelectedCallback {
    fun onLanguageSelected(languageId: String)
}
