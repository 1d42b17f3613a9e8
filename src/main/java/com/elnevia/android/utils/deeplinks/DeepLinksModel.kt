/*
 * Holds a parsed deep link's destination, which defaults to the map, and an optional address.
 */
package com.elnevia.android.utils.deeplinks

class DeepLinksModel {
    var enum: DeepLinksEnum = DeepLinksEnum.GO_TO_MAP
    var address: String? = null
}
