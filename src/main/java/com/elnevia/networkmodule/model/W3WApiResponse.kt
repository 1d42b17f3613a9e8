package com.elnevia.networkmodule.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the accounts API's plain replies: a message, the id of what was created and,
 * from authenticate, the session token. User extends it and keeps its own authToken.
 */
open class W3WApiResponse {
    var message: String? = null
    var id: String? = null
    @SerializedName("auth_token")
    open var authToken: String? = null
}
