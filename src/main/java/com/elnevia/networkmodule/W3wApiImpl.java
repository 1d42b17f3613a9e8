/*
 * Sends the account, saved-place and search-history requests through one Retrofit service that the
 * constructor builds. Most methods enqueue the W3WApi call and hand the outcome to the caller's
 * CallbackInterface through a RestCallbackW3wImpl, so they return at once and the result comes
 * back later. getSavedPlaces instead returns an RxJava Observable and turns an HTTP 403 into a
 * TokenInvalidException. Every request passes through a W3WInterceptor and shares the same
 * timeouts.
 */
package com.elnevia.networkmodule;

import android.support.annotation.NonNull;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.elnevia.networkmodule.model.User;
import com.elnevia.networkmodule.model.W3WApiResponse;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import retrofit2.converter.gson.GsonConverterFactory;

public class W3wApiImpl implements ApiInterface {

    /**
     * Seconds, applied separately to connect, read and write, so one slow request can wait up to
     * this long at each stage.
     */
    private static final int TIME_TO_CONNECT = 30;
    /**
     * System property that, when set, replaces the base URL every caller passes (runs and tests
     * point the app at the local accounts stand-in with it).
     */
    public static final String ENDPOINT_PROPERTY = "elnevia.api.endpoint";
    private final W3WApi apiService;

    /**
     * getProperty returns the property when it is set and baseUrl otherwise; Retrofit rejects a
     * URL it cannot parse, so a bad value fails here, not at the first request.
     */
    public W3wApiImpl(String baseUrl) {
        apiService = buildRetrofit(System.getProperty(ENDPOINT_PROPERTY, baseUrl), new W3WInterceptor()).create(W3WApi.class);
    }

    /**
     * Each instance builds its own OkHttpClient, so two instances share no connection pool or
     * interceptor.
     */
    private Retrofit buildRetrofit(String URL, Interceptor interceptor) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_TO_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIME_TO_CONNECT, TimeUnit.SECONDS)
                .writeTimeout(TIME_TO_CONNECT, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        // Gson turns JSON bodies into the response types, and the RxJava2 adapter lets W3WApi
        // methods return Observables as well as Calls.
        return new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    @Override
    public void login(@NonNull Map<String, Object> map, @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        // The Call goes out on OkHttp's threads; RestCallbackW3wImpl gets the response or failure
        // and passes it on to callbackInterface.
        apiService.login(map).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void getUser(@NonNull String authToken, @NonNull CallbackInterface<User> callbackInterface) {
        apiService.getUser(authToken).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void register(@NonNull Map<String, Object> map, @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        apiService.register(map).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void updateUser(@NonNull Map<String, Object> map, @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        apiService.updateUser(map).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void resetPassword(@NonNull Map<String, Object> map, @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        apiService.resetPassword(map).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void updatePassword(@NonNull Map<String, Object> map, @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        apiService.updatePassword(map).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void saveLocation(@NonNull Map<String, Object> map, @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        apiService.saveLocation(map).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @NonNull
    @Override
    public Observable<SavedLocationsResponse> getSavedPlaces(@NonNull String authToken, int pageNumber,
                                                             int placesPerPage) {
        // Retrofit's Rx Observables are cold, so no request is sent until someone subscribes.
        return apiService.getSavedPlaces(authToken, pageNumber, placesPerPage)
                .onErrorResumeNext(throwable -> {
                    // HTTP 403 means the auth token is no longer valid
                    if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {
                        return Observable.error(new TokenInvalidException());
                    } else {
                        return Observable.error(throwable);
                    }
                });
    }

    @Override
    public void deleteSavedPlace(@NonNull String authToken,
                                 @NonNull String placeId,
                                 @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        // The place is named only by placeId together with the token; no map is built.
        apiService.deleteSavedPlace(authToken, placeId).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void saveToSearchHistory(@NonNull Map<String, Object> searchWordAndResult,
                                    @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        // The map is passed as given, so the caller's map decides which keys are sent.
        apiService.saveToSearchHistory(searchWordAndResult)
                .enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void getSearchHistory(@NonNull String email
            , @NonNull String authToken
            , int pageNumber
            , int placesPerPage
            , @NonNull CallbackInterface<SearchHistoryResponse> callbackInterface) {
        // Needs both email and token; pageNumber and placesPerPage pick the page, whose paging
        // comes back in SearchHistoryResponse.
        apiService.getSearchHistory(email, authToken, pageNumber, placesPerPage)
                .enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }

    @Override
    public void deleteSearchHistory(@NonNull String authToken, @NonNull CallbackInterface<W3WApiResponse> callbackInterface) {
        // Only the token is sent, so the call covers the user's whole history, not one page or
        // entry.
        apiService.deleteSearchHistory(authToken).enqueue(new RestCallbackW3wImpl<>(callbackInterface));
    }
}
