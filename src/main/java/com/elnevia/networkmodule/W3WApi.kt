/*
 * Retrofit declaration of the REST endpoints, with paths relative to the base URL that the
 * Retrofit instance supplies. Each POST is form-encoded and sends every entry of the params map as
 * a form field, while GET and DELETE put their arguments in the query string. Most methods return
 * a Call for the callback adapters; getSavedPlaces alone returns an RxJava Observable, so the
 * Retrofit instance needs an RxJava call adapter.
 */
package com.elnevia.networkmodule

import com.elnevia.networkmodule.model.User
import com.elnevia.networkmodule.model.W3WApiResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface W3WApi {
    @FormUrlEncoded
    @POST("register")
    fun register(
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<W3WApiResponse>

    @FormUrlEncoded
    @POST("authenticate")
    fun login(
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<W3WApiResponse>

    @FormUrlEncoded
    @POST("reset-password")
    fun resetPassword(
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<W3WApiResponse>

    @FormUrlEncoded
    @POST("update-password")
    fun updatePassword(
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<W3WApiResponse>

    /**
     * Only the token goes in the query string, and the response body is parsed directly as a User.
     */
    @GET("user-info")
    fun getUser(
            @Query("auth_token") auth_token: String
    ): Call<User>

    @FormUrlEncoded
    @POST("update-user")
    fun updateUser(
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<W3WApiResponse>

    @FormUrlEncoded
    @POST("saved-locations")
    fun saveLocation(
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<W3WApiResponse>

    /**
     * page and per_page are sent in the query string as given; no range is enforced here.
     */
    @GET("saved-locations")
    fun getSavedPlaces(
            @Query("auth_token") auth_token: String,
            @Query("page") page: Int,
            @Query("per_page") per_page: Int
    ): Observable<SavedLocationsResponse>

    /**
     * This DELETE carries the token and the item id as query parameters rather than as a body.
     */
    @DELETE("saved-locations")
    fun deleteSavedPlace(
            @Query("auth_token") auth_token: String,
            @Query("id") id: String
    ): Call<W3WApiResponse>

    @FormUrlEncoded
    @POST("search-history")
    fun saveToSearchHistory(
            @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): Call<W3WApiResponse>

    @GET("search-history")
    fun getSearchHistory(
            @Query("email") email: String,
            @Query("auth_token") auth_token: String,
            @Query("page") page: Int,
            @Query("per_page") per_page: Int
    ): Call<SearchHistoryResponse>

    /**
     * Takes only the token, with no id or email, unlike getSearchHistory.
     */
    @DELETE("search-history")
    fun deleteSearchHistory(
            @Query("auth_token") auth_token: String
    ): Call<W3WApiResponse>
}
