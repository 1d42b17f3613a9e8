/*
 * Lists the destinations that a parsed deep link can resolve to.
 */
package com.elnevia.android.utils.deeplinks

enum class DeepLinksEnum {
    NAMED_LOCATIONS, MY_ACCOUNT, LOGIN, SIGN_UP, GO_TO_ADDRESS, GO_TO_MAP
}
