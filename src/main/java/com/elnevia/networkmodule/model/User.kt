/*
 * Holds a user account payload for Gson and extends W3WApiResponse. authToken overrides the
 * parent's property, and the JSON key user_id maps to userId.
 */
package com.elnevia.networkmodule.model

import com.google.gson.annotations.SerializedName

class User : W3WApiResponse() {
    var email: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var phone: String? = null
    var country: String? = null
    var country_iso: String? = null
    override var authToken: String? = null
    var password: String? = null
    @SerializedName("user_id")
    var userId: Long? = null

}
