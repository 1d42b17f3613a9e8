package com.elnevia.mapsearch.utils

internal object SearchInputValidator {

    fun isValidInput(searchQuery: String?): Boolean {
        var valid = false
        searchQuery?.let {
            // Under three trimmed characters passes only with a CJK character; null never passes.
            if (it.trimmedLength() < 3) {
                if (it.hasCJKChars()) {
                    valid = true // short input still counts when it contains CJK characters
                }
            } else {
                valid = true
            }
        }
        return valid
    }

}
