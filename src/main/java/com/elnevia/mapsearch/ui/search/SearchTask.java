package com.elnevia.mapsearch.ui.search;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnevia.android.mapconnectornetwork.CallbackInterface;
import com.elnevia.android.mapconnectornetwork.Debouncer;
import com.elnevia.android.mapconnectornetwork.PredictionsApi;
import com.elnevia.android.mapconnectornetwork.model.Suggestion;
import com.elnevia.mapconnector.chinashift.ChinaCoordinateUtil;
import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapfactory.PredictionsApiFactory;
import com.elnevia.mapsearch.utils.ParserUtils;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.WordsUtils;
import com.elnevia.sdkwrapper.interfaces.SdkInterface;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Async task to handle the requests to the search passing the correct params
 * to the elnevia sdk
 */
public class SearchTask extends AsyncTask<String, Void, List<SearchResult>> {
    private static final String TAG = SearchTask.class.getSimpleName();
    /**
     * Decimal pattern
     */
    private static final Pattern DD_PATTERN = Pattern.compile(
            "^(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)$", Pattern.CASE_INSENSITIVE);

    /**
     * Decimal Pattern with N, S, W and E letters
     */
    private static final Pattern DD_PATTERN_PREFIX = Pattern.compile("^([SNsn])\\s*(\\d+\\.?\\d*)[\\s,]*([ewEW])\\s*(\\d+\\.?\\d*)$", Pattern.CASE_INSENSITIVE);

    /**
     * Decimal Pattern with N, S, W and E suffix letters
     */
    private static final Pattern DD_PATTERN_SUFFIX = Pattern.compile("^(\\d+\\.?\\d*)\\s*([SNsn])[\\s,]*(\\d+\\.?\\d*)\\s*([ewEW])$", Pattern.CASE_INSENSITIVE);

    /**
     * Decimal minutes format, using N, E, S and W letters
     */
    private static final Pattern DDM_PATTERN = Pattern.compile("^(\\d{1,3})°\\s*(-?\\d+\\.?\\d*)'\\s*([SNsn])[\\s,]*(\\d{1,3})°\\s*(-?\\d+\\.?\\d*)'\\s*([eowEOW])$", Pattern.CASE_INSENSITIVE);

    /**
     * Degree minutes and seconds format pattern
     */
    private static final Pattern DMS_PATTERN = Pattern.compile("^(\\d{1,3})°\\s*(\\d{1,2})['\u2019]\\s*([\\d.]+)[\\\"\u201D]\\s*([SNsn])[\\s,]*(\\d{1,3})°\\s*(\\d{1,2})['\u2019]\\s*([\\d.]+)[\\\"\u201D]\\s*([eowEOW])$", Pattern.CASE_INSENSITIVE);
    private final SearchResultCallback searchResultCallback;
    private final LatLng mLatLng;
    private final Context context;
    private final boolean isChina;
    /**
     * Not final because doInBackground retries the factory when it returned null here.
     */
    private PredictionsApi predictionsApi;

    /**
     * Constructor
     *
     * @param context cotnetxt
     * @param searchResultCallback callback listener to send the results
     * @param location current location
     * @param isChina is using the deployment for china
     */
    public SearchTask(Context context, @NonNull SearchResultCallback searchResultCallback, LatLngLocation location, boolean isChina) {
        this.context = context;
        this.searchResultCallback = searchResultCallback;
        // location must be non-null; it is read immediately.
        this.mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        this.isChina = isChina;
        setupPredictionsApi();
    }

    /**
     * Gets the predictions api instance from the factory
     */
    private void setupPredictionsApi() {
        // The result can be null; doInBackground null-checks it and tries again.
        predictionsApi = PredictionsApiFactory.Companion.getPredictionApi(context);
    }

    /**
     * Check if the input string is a decimal input
     *
     * @param input input from the user
     * @return bool indicating if the sequence is valid
     */
    private static boolean checkDdPattern(String input) {
        // Filtering first lets "51.5, -0.12" or "N51.5 W0.12" reach the pattern in its
        // comma-separated form.
        input = filterLatLong(input);
        return DD_PATTERN.matcher(input.trim()).matches();
    }

    /**
     * Check if the input string is a decimal prefix input
     *
     * @param input input from the user
     * @return bool indicating if the sequence is valid
     */
    private static boolean checkDdPrefixPattern(String input) {
        input = filterLatLong(input);
        return DD_PATTERN_PREFIX.matcher(input.trim()).matches();
    }

    /**
     * Check if the input string is a decimal suffix input
     *
     * @param input input from the user
     * @return bool indicating if the sequence is valid
     */
    private static boolean checkDdSuffixPattern(String input) {
        input = filterLatLong(input);
        return DD_PATTERN_SUFFIX.matcher(input.trim()).matches();
    }

    /**
     * Check if the input string is a decimal minutes input
     *
     * @param input input from the user
     * @return bool indicating if the sequence is valid
     */
    private static boolean checkDdmPattern(String input) {
        // Not filtered, because this pattern matches the spaces and commas itself.
        return DDM_PATTERN.matcher(input.trim()).matches();
    }

    /**
     * Check if the input string is a decimal minutes and seconds
     *
     * @param input input from the user
     * @return bool indicating if the sequence is valid
     */
    private static boolean checkDmsPattern(String input) {
        return DMS_PATTERN.matcher(input.trim()).matches();
    }

    /**
     * Executes the search in the background, handling all inputs and sending requests
     * to the elnevia SDK or to the predictions service to do the search
     *
     * @param strings string param
     * @return List of {@link SearchResult} with the results of the search
     */
    @Override
    protected List<SearchResult> doInBackground(String... strings) {
        // A task cancelled before it starts returns null, so onPostExecute posts nothing.
        if (!isCancelled()) {
            String pattern = strings[0];
            SdkInterface W3WSDK = W3wSdk.getInstance();
            // Removes every slash, not just the marker, e.g. "///a.b.c" becomes "a.b.c".
            if (pattern.startsWith("///") || pattern.endsWith("///")) {
                pattern = pattern.replace("/", "");
            }
            Debouncer.INSTANCE.cancelDebouncer();
            // SDK suggestions are fetched for every input, even when a coordinate pattern below
            // wins.
            List<SearchResult> localSuggestions = W3WSDK.getSearchSuggestions(context, getSearchLocation(), pattern, isChina);
            // The checks test the raw input, while the handlers parse the slash-stripped text.
            // Degree formats are tried before plain decimals.
            if (checkDdmPattern(strings[0])) {
                return handleDdmPattern(pattern);

            } else if (checkDmsPattern(strings[0])) {
                return handleDmsPattern(pattern);

            } else if (checkDdPattern(strings[0])) {
                return handleDdPattern(pattern, DD_PATTERN);

            } else if (checkDdPrefixPattern(strings[0])) {
                return handleDdPattern(pattern, DD_PATTERN_PREFIX);

            } else if (checkDdSuffixPattern(strings[0])) {
                return handleDdPattern(pattern, DD_PATTERN_SUFFIX);
            } else if (WordsUtils.INSTANCE.checkElneVia(pattern, !pattern.contains(", ")) || strings[0].startsWith("///") || strings[0].endsWith("///")) {
                return handleSdkSearchSuggestions(localSuggestions);
            } else if (localSuggestions.isEmpty() && !pattern.startsWith("///")) {
                // Locale.US keeps '.' as the decimal separator so the comma only splits the pair,
                // e.g. "51.500000,-0.120000".
                String location = String.format(Locale.US, "%f,%f", mLatLng.getLat(), mLatLng.getLng());
                if (predictionsApi == null) {
                    setupPredictionsApi();
                }
                if (predictionsApi != null) {
                    // Results arrive later through mRestCallback. This branch returns null, so
                    // onPostExecute posts nothing.
                    predictionsApi.getPrediction(W3wSdk.getInstance().getMapLanguage(), true, location, strings[0], mRestCallback);
                }
            }
        }
        return null;
    }

    /**
     * Helper method to get the search results from the elnevia SDK, where its give
     * the names and address of the nearest results to what the user inputed
     *
     * @param localResults result from the search
     * @return list of search results from the elnevia SDK
     */
    @Nullable
    private List<SearchResult> handleSdkSearchSuggestions(List<SearchResult> localResults) {
        List<SearchResult> result = new ArrayList<>(localResults);
        // In China mode an empty list is still posted; otherwise empty becomes null and nothing is
        // posted.
        return (isChina || !result.isEmpty()) ? result : null;
    }

    /**
     * Helper method to get the search location based on the latlng from the user
     *
     * @return latlng of where the user is looking
     */
    private LatLng getSearchLocation() {
        // A location of exactly 0,0 is treated as unknown and sent to the SDK as null.
        return mLatLng != null && mLatLng.getLat() == 0 && mLatLng.getLng() == 0 ? null : mLatLng;
    }

    /**
     * Handles the decimal pattern
     *
     * @param pattern user input
     * @param pattern_type type of pattern the input is
     * @return list of search result from the decimal pattern
     */
    @NonNull
    private List<SearchResult> handleDdPattern(String pattern, Pattern pattern_type) {
        List<SearchResult> result = new ArrayList<>();
        ParserUtils util = new ParserUtils();
        LatLngLocation location;
        // Pattern does not override equals, so this is an identity test and callers must pass the
        // class constants.
        if (pattern_type.equals(DD_PATTERN_PREFIX)) {
            location = util.parseDdPrefixPattern(pattern_type, filterLatLong(pattern));
        } else if (pattern_type.equals(DD_PATTERN_SUFFIX)) {
            location = util.parseDdSuffixPattern(pattern_type, filterLatLong(pattern));
        } else {
            location = util.parseDdPattern(pattern_type, filterLatLong(pattern));
        }
        if (location != null) {
            result = getSuggestions(location);
        }
        return result;
    }

    /**
     * Handles the decimal minutes pattern
     *
     * @param pattern user input
     * @return list of search result from the decimal minutes pattern
     */
    @NonNull
    private List<SearchResult> handleDdmPattern(String pattern) {
        List<SearchResult> result = new ArrayList<>();
        ParserUtils util = new ParserUtils();
        LatLngLocation location = util.parseDdmPattern(DDM_PATTERN, pattern);
        if (location != null) {
            result = getSuggestions(location);
        }
        return result;
    }

    /**
     * Handles the decimal minutes and seconds pattern
     *
     * @param pattern user input
     * @return list of search result from the decimal minutes and seconds pattern
     */
    @NonNull
    private List<SearchResult> handleDmsPattern(String pattern) {
        List<SearchResult> result = new ArrayList<>();
        ParserUtils util = new ParserUtils();
        LatLngLocation location = util.parseDmsPattern(DMS_PATTERN, pattern);
        if (location != null) {
            result = getSuggestions(location);
        }
        return result;
    }

    /**
     * Callback from the predictions service for prediction
     */
    private final CallbackInterface<List<Suggestion>> mRestCallback = new CallbackInterface<List<Suggestion>>() {
        @Override
        public void success(List<Suggestion> suggestions) {
            if (isCancelled()) {
                return;
            }
            List<SearchResult> result = new ArrayList<>();
            // Only suggestions with a three-word address get their distance recomputed from the
            // user location; others keep the distance they came with.
            for (Suggestion suggestion : suggestions) {
                if (suggestion.getThreeWordAddress() != null) {
                    SdkInterface W3WSDK = W3wSdk.getInstance();
                    suggestion.setDistance(W3WSDK.getDistance(W3WSDK.forwardGeocode(suggestion.getThreeWordAddress()), mLatLng));
                }
                SearchResult searchResult = new SearchResult();
                searchResult.setFromSdk(suggestion.isFromW3wSdk());
                searchResult.setCountryCode(suggestion.getCountryCode());
                searchResult.setDistance(suggestion.getDistance());
                searchResult.setLanguage(suggestion.getLanguage());
                searchResult.setThreeWordAddress(suggestion.getThreeWordAddress());
                searchResult.setPlaceId(suggestion.getPlace_id());
                searchResult.setNearestPlace(suggestion.getNearestPlace());
                searchResult.setLatitude(suggestion.getLatitude());
                searchResult.setLongitude(suggestion.getLongitude());
                result.add(searchResult);
            }
            // Posts directly from the callback, bypassing onPostExecute.
            searchResultCallback.onSearchResult(result);
        }

        @Override
        public void failure(String error, String errorCode) {
            //todo call the sdk failure method?
        }
    };

    /**
     * Looks up the three word address of a parsed location through the elnevia SDK
     *
     * @param result mapped lat lng location of the results from the {@link #handleDdmPattern(String)}, {@link #handleDdPattern(String, Pattern)}
     *               or from the {@link #handleDmsPattern(String)}
     * @return a 3wa address or anything else relevant to the search
     */
    private List<SearchResult> getSuggestions(@NonNull LatLngLocation result) {
        List<SearchResult> searchResultList = new ArrayList<>();
        // In China mode, coordinates outside China yield an empty list.
        if (!isChina || ChinaCoordinateUtil.INSTANCE.isInChina(result.getLatitude(), result.getLongitude())) {
            String language = W3wSdk.getInstance().getMapLanguage();
            String address = W3wSdk.getInstance().reverseGeocode(result.getLatitude(), result.getLongitude(), language);

            if (!TextUtils.isEmpty(address)) {
                List<SearchResult> list = W3wSdk.getInstance().getSearchSuggestions(context, new LatLng(result.getLatitude(), result.getLongitude()), address, isChina);
                if (!list.isEmpty()) {
                    // Only the first SDK match for the reverse-geocoded address is kept.
                    searchResultList.add(list.get(0));
                }
            }
        }
        return searchResultList;
    }

    /**
     * Filter the inputted string from the user in the FAB to get just the lat and long
     *
     * @param value input string from the user in the FAB
     * @return string just with latitude and longitude
     */
    private static String filterLatLong(String value) {
        String newStr;
        // Commas become spaces, then each run of whitespace becomes one comma, e.g. "51.5, -0.12"
        // to "51.5,-0.12". Without a comma the value is trimmed first, so only inner whitespace
        // becomes a comma.
        if (value.contains(",")) {
            newStr = value.replaceAll(",", " ").trim().replaceAll("\\s+", ",");
        } else {
            newStr = value.trim().replaceAll("\\s+", ",");
        }
        return newStr;
    }

    /**
     * Sends the results to the presenter to update the view
     *
     * @param suggestions list of {@link SearchResult}
     */
    @Override
    protected void onPostExecute(List<SearchResult> suggestions) {
        // A null result means no results in non-China mode, a pending prediction request, or
        // cancellation.
        if (suggestions != null) {
            searchResultCallback.onSearchResult(suggestions);
        }
    }
}
