package com.elnevia.networkmodule

import com.elnevia.networkmodule.model.User
import com.elnevia.networkmodule.model.W3WApiResponse
import io.reactivex.Observable

/**
 * Callback facade over the REST endpoints. Only getSavedPlaces returns an Observable instead of
 * taking a callback. No wildcards in its Java signatures, so W3wApiImpl's plain Map and
 * CallbackInterface parameters implement it.
 */
@JvmSuppressWildcards
interface ApiInterface {
    fun register(params: Map<String, Any>, callback: CallbackInterface<W3WApiResponse>)
    fun login(params: Map<String, Any>, callback: CallbackInterface<W3WApiResponse>)
    fun resetPassword(params: Map<String, Any>, callback: CallbackInterface<W3WApiResponse>)
    fun updatePassword(params: Map<String, Any>, callback: CallbackInterface<W3WApiResponse>)
    fun getUser(auth_token: String, callback: CallbackInterface<User>)
    fun updateUser(params: Map<String, Any>, callback: CallbackInterface<W3WApiResponse>)
    fun saveLocation(params: Map<String, Any>, callback: CallbackInterface<W3WApiResponse>)
    /**
     * Paged: page and per_page are passed through unchanged as query values.
     */
    fun getSavedPlaces(auth_token: String, page: Int, per_page: Int): Observable<SavedLocationsResponse>
    fun deleteSavedPlace(auth_token: String, id: String, callback: CallbackInterface<W3WApiResponse>)
    fun saveToSearchHistory(params: Map<String, Any>, callback: CallbackInterface<W3WApiResponse>)
    fun getSearchHistory(email: String, auth_token: String, page: Int, per_page: Int, callback: CallbackInterface<SearchHistoryResponse>)
    fun deleteSearchHistory(auth_token: String, callback: CallbackInterface<W3WApiResponse>)
}
