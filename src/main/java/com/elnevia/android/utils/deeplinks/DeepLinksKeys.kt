/*
 * Holds the host strings that select each fixed deep link destination.
 */
package com.elnevia.android.utils.deeplinks

data class DeepLinksKeys(
    var namedLocationsKey: String,
    var myAccountKey: String,
    var loginKey: String,
    var signUpKey: String,
    var showKey: String
)
