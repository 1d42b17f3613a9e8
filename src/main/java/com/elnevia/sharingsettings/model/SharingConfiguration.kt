/*
 * Turns a colon-separated settings string into boolean sharing options, where only "1" means
 * checked. It also holds nullable sharing and map language codes. Parsing runs once from the
 * constructor, and every flag stays mutable afterwards.
 */
package com.elnevia.sharingsettings.model

internal class SharingConfiguration(
    settings: String,
    var sharingLanguageCode: String?,
    var mapLanguageCode: String?
) {

    var isWeblinkChecked = false
    var is3WordsChecked = false
    var isLatLngChecked = false
    var isDegreesWgsChecked = false
    var isDegreeMinSecChecked = false
    var isDegreeMinChecked = false
    var isAnotherLanguageChecked = false
    var isAtW3wChecked = false
    var isHashtagW3wChecked = false
    var isExplainerChecked = true

    /**
     * Runs after the property defaults above, so parsed values overwrite them.
     */
    init {
        getConfigurationFromString(settings)
    }

    private fun getConfigurationFromString(sharingTxt: String) {
        // Trailing empty tokens are dropped, so "1:0:1:0:0:0:0:1:1:" yields nine entries. At least
        // nine are required, or indexing below throws.
        val strings = sharingTxt.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
        isWeblinkChecked = strings[0] == "1"
        is3WordsChecked = strings[1] == "1"
        isLatLngChecked = strings[2] == "1"
        isDegreesWgsChecked = strings[3] == "1"
        isDegreeMinSecChecked = strings[4] == "1"
        isDegreeMinChecked = strings[5] == "1"
        isAnotherLanguageChecked = strings[6] == "1"

        isAtW3wChecked = strings[7] == "1"
        isHashtagW3wChecked = strings[8] == "1"
        // The explainer flag is optional and defaults to checked
        isExplainerChecked = !(strings.size > 9 && strings[9] != "1")
    }
}
