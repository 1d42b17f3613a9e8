/*
 * Static helpers that turn separate user, place and search values into request-body maps keyed by
 * the wire names declared below. The maps have the same Map<String, Object> type that W3wApiImpl's
 * login, register, update, save and history calls accept. Each method makes a fresh HashMap, fills
 * only its own keys and returns it, so nothing is shared between calls and callers may add to the
 * result. HashMap accepts null values, so a null argument is stored as a null entry rather than
 * rejected.
 */
package com.elnevia.networkmodule;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; every builder is static, so call order never matters and the same arguments
 * always produce equal maps.
 */
public class ParamsBuilder {
    //login params
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_PASSWORD = "password";

    //sign up params
    private static final String PARAM_FIRSTNAME = "firstname";
    private static final String PARAM_LASTNAME = "lastname";
    private static final String PARAM_PASSWORD_CONFIRMATION = "password_confirmation";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_NEWSLETTER = "newsletter";
    private static final String PARAM_LANGUAGE = "language";

    //saved places and labels params
    private static final String PARAM_ID = "id";
    private static final String PARAM_AUTH_TOKEN = "auth_token";
    private static final String PARAM_THREE_WORD_ADDRESS = "three_word_address";
    private static final String PARAM_LOCATION_LABEL = "label";
    private static final String PARAM_LATITUDE = "lat";
    private static final String PARAM_LONGITUDE = "lng";
    private static final String PARAM_COUNTRY_CODE = "country_code";
    private static final String PARAM_LOCATION_TYPE = "location_type";

    //user params
    private static final String PARAM_UPDATE_FIRSTNAME = "new-firstname";
    private static final String PARAM_UPDATE_LASTNAME = "new-lastname";
    private static final String PARAM_UPDATE_COUNTRY = "new-country";
    private static final String PARAM_UPDATE_PASSWORD = "new-password";
    private static final String PARAM_UPDATE_SEARCH_RESULT = "result";
    private static final String PARAM_UPDATE_SEARCH_WORD = "search";

    /**
     * The newsletter choice goes out as an int, 0 or 1, not as a boolean.
     */
    private static final int VALUE_NO_NEWSLETTER = 0;
    private static final int VALUE_GET_NEWSLETTER = 1;

    /**
     * Produces a map of exactly two entries, email and password.
     */
    public static Map<String, Object> buildLoginParams(String email, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_EMAIL, email);
        params.put(PARAM_PASSWORD, password);
        return params;
    }

    /**
     * Takes the password only once; the confirmation entry below reuses it.
     */
    public static Map<String, Object> buildSignUpParams(String firstName,
                                                        String lastName,
                                                        String email,
                                                        String password,
                                                        String selectedCountry,
                                                        boolean getNewsletters,
                                                        String language) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_FIRSTNAME, firstName);
        params.put(PARAM_LASTNAME, lastName);
        params.put(PARAM_EMAIL, email);
        params.put(PARAM_PASSWORD, password);
        // The confirmation is the same password string, so the two entries always match in the
        // request.
        params.put(PARAM_PASSWORD_CONFIRMATION, password);
        params.put(PARAM_COUNTRY, selectedCountry);
        // Example: getNewsletters true puts 1 under "newsletter"; false puts 0.
        params.put(PARAM_NEWSLETTER, getNewsletters ? VALUE_GET_NEWSLETTER : VALUE_NO_NEWSLETTER);
        params.put(PARAM_LANGUAGE, language);
        return params;
    }

    @NonNull
    public static Map<String, Object> buildSaveLabelsParams(@NonNull String threeWordAddress,
                                                             @NonNull String label,
                                                             double lat,
                                                             double lon,
                                                             @NonNull String countryCode,
                                                             int locationType,
                                                             @NonNull String token) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_AUTH_TOKEN, token);
        params.put(PARAM_THREE_WORD_ADDRESS, threeWordAddress);
        params.put(PARAM_LOCATION_LABEL, label);
        // lat and lon are boxed to Double, and locationType below to Integer, so these entries
        // stay numbers, not strings.
        params.put(PARAM_LATITUDE, lat);
        params.put(PARAM_LONGITUDE, lon);
        params.put(PARAM_COUNTRY_CODE, countryCode);
        params.put(PARAM_LOCATION_TYPE, locationType);
        return params;
    }

    /**
     * The names and the country go under the "new-" prefixed keys, while email uses the same
     * "email" key as login, with no prefix.
     */
    public static Map<String, Object> buildUpdateUserParams(String firstName, String lastName, String email, String country, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_AUTH_TOKEN, token);
        params.put(PARAM_UPDATE_FIRSTNAME, firstName);
        params.put(PARAM_UPDATE_LASTNAME, lastName);
        params.put(PARAM_EMAIL, email);
        params.put(PARAM_UPDATE_COUNTRY, country);
        return params;
    }

    /**
     * Only the email is sent; the map holds a single entry.
     */
    public static Map<String, Object> buildForgotPasswordParams(String email) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_EMAIL, email);
        return params;
    }

    /**
     * The password goes under "new-password", beside the token and email; no old password is part
     * of this map.
     */
    public static Map<String, Object> buildChangePasswordParams(String password, String authToken, String email) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_AUTH_TOKEN, authToken);
        params.put(PARAM_EMAIL, email);
        params.put(PARAM_UPDATE_PASSWORD, password);
        return params;
    }

    /**
     * The search text goes under "search" and the chosen result under "result", beside the token
     * and email.
     */
    public static Map<String, Object> buildSaveToSearchHistoryParams(String searchWord, String searchResult, String authToken, String email) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_AUTH_TOKEN, authToken);
        params.put(PARAM_EMAIL, email);
        params.put(PARAM_UPDATE_SEARCH_WORD, searchWord);
        params.put(PARAM_UPDATE_SEARCH_RESULT, searchResult);
        return params;
    }
}
