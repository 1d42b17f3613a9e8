/*
 * Wraps an on-device geocoding engine behind SdkInterface as a process-wide singleton. initW3wSdk
 * must run first: it stores the DefaultsProvider and builds the engine once, and almost every
 * method then calls that static engine without a null check. Conversions between coordinates and
 * three-word strings, autosuggest searches, grid data, nearest places and country codes each
 * translate the wrapper's LatLng and model types to engine types and back. Failures turn into
 * fallbacks: the provider's default location, an empty list or string, or null in the WithError
 * variants. Most engine calls are serialized on the singleton's monitor.
 */
package com.elnevia.sdkwrapper;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elnevia.javasdk.AutosuggestInputType;
import com.elnevia.javasdk.AutosuggestOption;
import com.elnevia.javasdk.AutosuggestOptions;
import com.elnevia.javasdk.BoundingBox;
import com.elnevia.javasdk.Coordinates;
import com.elnevia.javasdk.IEngine;
import com.elnevia.javasdk.Optional;
import com.elnevia.javasdk.Suggestion;
import com.elnevia.javasdk.W3wEngines;
import com.elnevia.sdkwrapper.interfaces.DefaultsProvider;
import com.elnevia.sdkwrapper.interfaces.SdkInterface;
import com.elnevia.sdkwrapper.model.Country;
import com.elnevia.sdkwrapper.model.GridLine;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.Place;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.sdkwrapper.model.W3wSDKDialect;
import com.elnevia.sdkwrapper.model.W3wSDKModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class W3wSdk implements SdkInterface {

  private static final String TAG = "ContentValues";

  private static final String REGULAR_DOT = "\\.";
  private static final String SPECIAL_DOT = "\\・";

  private static final int N_FOCUS_RESULTS = 1;
  private static final int VOICE_RESULTS_NUMBER = 3;
  private static final String COUNTRY_CODE_CN = "CN";

  /**
   * Eager singleton returned by getInstance; its synchronized methods and blocks all lock on this
   * one object, which guards the static engine.
   */
  private static final W3wSdk singleton = new W3wSdk();

  /**
   * Null until createDeviceEngine runs; getAvailableLanguages is the only method that checks for
   * that.
   */
  private static IEngine instance;

  private static DefaultsProvider defaultsProvider;

  private W3wSdk() {
  }

  @NonNull
  public static SdkInterface getInstance() {
    return singleton;
  }

  @Override
  public synchronized void initW3wSdk(@NonNull DefaultsProvider defaultsProvider) {
    // The provider is replaced on every call, but the engine is built only on the first, so later
    // calls keep the existing engine.
    W3wSdk.defaultsProvider = defaultsProvider;
    if (instance == null) {
      createDeviceEngine();
    }
  }

  @Override
  public void createDeviceEngine() {
    // Not synchronized and not guarded: a direct call builds a new engine and replaces the static
    // one. A missing data file surfaces as an unchecked AssertionError, so callers cannot catch it
    // as FileNotFoundException.
    try {
      instance = W3wEngines.newDeviceEngine(W3wSDKModel.w3wDataDir);
      Log.d(TAG, "SDK Version: " + instance.version());
      Log.d(TAG, "SDK Data Version: " + instance.dataVersion());
      Log.d(TAG, "W3w Data dir: " + W3wSDKModel.w3wDataDir);
      Log.d(TAG, "Available languages: " + instance.availableLanguages());
    } catch (FileNotFoundException e) {
      throw new AssertionError("w3w sdk wasn't able to load newDeviceEngine " + e.toString());
    }
  }

  @Override
  public synchronized String reverseGeocode(double lat, double lng, @NonNull String language) {
    Optional<String> words;
    // The language is lowercased for this lookup. Invalid coordinates or an empty result fall back
    // to the default location, converted with the language as passed, not lowercased.
    try {
      words = instance.convertTo3WA(new Coordinates(lat, lng), language.toLowerCase());
    } catch (IllegalArgumentException e) {
      return instance.convertTo3WA(getDefaultLocation(), language).get();
    }
    if (words.isPresent()) {
      return words.get();
    } else {
      return instance.convertTo3WA(getDefaultLocation(), language).get();
    }
  }

  @NotNull
  @Override
  public String getSDKVersion() {
    return instance.version();
  }

  @NotNull
  @Override
  public String getDataVersion() {
    return instance.dataVersion();
  }

  @Nullable
  @Override
  public synchronized String reverseGeocodeWithError(double lat, double lng, @NonNull String language) {
    // Same lookup as reverseGeocode, but both failure cases return null instead of converting the
    // default location.
    Optional<String> words;
    try {
      words = instance.convertTo3WA(new Coordinates(lat, lng), language.toLowerCase());
    } catch (IllegalArgumentException e) {
      return null;
    }
    if (words.isPresent()) {
      return words.get();
    } else {
      return null;
    }
  }

  private Coordinates getDefaultLocation() {
    // Read from the provider on each call, so a later initW3wSdk with another provider changes
    // this fallback.
    float lat = defaultsProvider.getDefaultLatitude();
    float lng = defaultsProvider.getDefaultLongitude();
    return new Coordinates(lat, lng);
  }

  @Nullable
  @Override
  public synchronized List<String> getAvailableLanguages() {
    if (instance == null) {
      return null;
    }
    // Copies the engine's collection into a new list before sorting in natural string order,
    // leaving the engine's collection unsorted.
    ArrayList<String> languages = new ArrayList<>(instance.availableLanguages());
    Collections.sort(languages);
    return languages;
  }

  @NotNull
  @Override
  public String getAvailableLanguagesString() {
    List<String> languages = getAvailableLanguages();
    // Each code is followed by a space, so a list of de and en gives "[de en ]"; a null list (no
    // engine yet) or an empty one gives "[]".
    if (languages != null && !languages.isEmpty()) {
      StringBuilder builder = new StringBuilder();
      builder.append("[");
      for (String language : languages) {
        builder.append(language);
        builder.append(' ');
      }
      builder.append(']');
      return builder.toString();
    }
    return "[]";
  }

  @NonNull
  @Override
  public List<SearchResult> getSearchSuggestions(@NonNull Context context, @Nullable LatLng latLng, @NonNull String chosenPOI,
      boolean isChina) {
    synchronized (this) {
      List<SearchResult> searchResults = new ArrayList<>();
      List<Suggestion> results;
      // Only text that passes the WordsUtils check is searched; anything else returns the empty
      // list. The second argument is true when the text contains no comma followed by a space.
      if (WordsUtils.INSTANCE.checkElneVia(chosenPOI, !chosenPOI.contains(", "))) {
        // Splits on '.' first and tries the alternative separator when that yields fewer than
        // three parts. Parts 0 to 2 are then trimmed without a length check, so "index. home
        // .raft" becomes index, home and raft.
        String[] words = WordsUtils.INSTANCE.filterElneVia(chosenPOI).split(REGULAR_DOT);
        // Fall back to the katakana middle dot as word separator
        if (words.length < 3) {
          words = WordsUtils.INSTANCE.filterElneVia(chosenPOI).split(SPECIAL_DOT);
        }
        words[0] = words[0].trim();
        words[1] = words[1].trim();
        words[2] = words[2].trim();
        String t3wa = WordsUtils.INSTANCE.convertThreeWordsArrayToString(words);
        ArrayList<AutosuggestOption> options = new ArrayList<>();
        // Options: the map language as fallback, a focus point only for a LatLng with valid
        // latitude and longitude, one focus-ranked result, text input, and clipping to CN when
        // isChina is set.
        options.add(AutosuggestOptions.fallbackLanguage(getMapLanguage()));
        // add focus location
        if (latLng != null && latLng.isLatValid() && latLng.isLngValid()) {
          options.add(AutosuggestOptions.focus(new Coordinates(latLng.getLat(), latLng.getLng())));
        }
        options.add(AutosuggestOptions.nFocusResults(N_FOCUS_RESULTS));
        options.add(AutosuggestOptions.inputType(AutosuggestInputType.TEXT));
        if (isChina) {
          options.add(AutosuggestOptions.clipToCountry(COUNTRY_CODE_CN));
        }
        try {
          AutosuggestOption[] autoSuggestOptions = convertToArray(options);
          results = instance.autosuggest(t3wa, autoSuggestOptions);
        } catch (IllegalArgumentException e) {
          Log.d(TAG, "search error");
          results = new ArrayList<>();
        }
        if (results != null) {
          for (Suggestion result : results) {
            // latLng may be null on this path and is passed to the adapter as is.
            searchResults.add(ObjectAdapters.INSTANCE.createSearchResult(result, latLng));
          }
        }
      }
      return searchResults;
    }
  }

  @NonNull
  @Override
  public synchronized LatLng forwardGeocode(@NonNull String address) {
    Optional<Coordinates> result = instance.convertToCoordinates(address);
    if (result.isPresent()) {
      return new LatLng(result.get().lat, result.get().lng);
    }
    // An address the engine cannot resolve yields the provider's default coordinates, so this
    // result alone does not show a miss.
    return new LatLng(defaultsProvider.getDefaultLatitude(), defaultsProvider.getDefaultLongitude());
  }

  @Nullable
  @Override
  public synchronized LatLng forwardGeocodeWithError(@NonNull String address) {
    // Like forwardGeocode, but an unresolved address returns null.
    Optional<Coordinates> result = instance.convertToCoordinates(address);
    if (result.isPresent()) {
      return new LatLng(result.get().lat, result.get().lng);
    }
    return null;
  }

  @Override
  public synchronized double getDistance(@NonNull LatLng origin,
      @NonNull LatLng destination)  {
    // Location.distanceBetween writes the distance in meters to results[0] and bearings to later
    // slots; only the distance is returned.
    float[] results = new float[5];
    Location.distanceBetween(origin.getLat(), origin.getLng(), destination.getLat(), destination.getLng(), results);
    return results[0];
  }

  @NonNull
  @Override
  public synchronized Place getNearestPlace(@NonNull Context context, @NonNull LatLng coordinate, String language) {
    Optional<String> result = instance.nearestPlace(new Coordinates(coordinate.getLat(), coordinate.getLng()), language);
    if (result.isPresent()) {
      return Place.Companion.createPlace(result.get());
    }
    // A missing nearest place becomes a Place built from an empty name, never null.
    return Place.Companion.createPlace("");
  }

  @NonNull
  @Override
  public synchronized Country getCountry(@NonNull LatLng coordinate) {
    String code = instance.countryCode(new Coordinates(coordinate.getLat(), coordinate.getLng()));
    return Country.Companion.createCountry(code);
  }

  @NonNull
  @Override
  public synchronized List<GridLine> gridLines(@NonNull LatLng sw, @NonNull LatLng ne) {
    List<GridLine> gridLines = new ArrayList<>();
    List<com.elnevia.javasdk.GridLine> lines;
    try {
       // A box the engine rejects or a null section both give an empty list.
       lines = instance.gridSection(
          new BoundingBox(new Coordinates(sw.getLat(), sw.getLng()), new Coordinates(ne.getLat(), ne.getLng())));
    } catch (IllegalArgumentException e) {
      return gridLines;
    }
    if (lines != null) {
      gridLines = GridLine.Companion.createGridLines(lines);
    }
    return gridLines;
  }

  @NonNull
  @Override
  public synchronized com.elnevia.sdkwrapper.model.BoundingBox boundingBox(@NonNull LatLng coordinate) {
    BoundingBox boundingBox =
        instance.gridSquare(new Coordinates(coordinate.getLat(), coordinate.getLng()));
    return com.elnevia.sdkwrapper.model.BoundingBox.Companion.createBoundingBox(boundingBox);
  }

  @NonNull
  @Override
  public List<SearchResult> getVoiceSearchSuggestions(@NonNull Context context, @NonNull LatLng latLng, @NonNull String chosenPOI,
      double distanceFromCenter, boolean isFocused, boolean isChina) {
    synchronized (this) {
      List<SearchResult> searchResults = new ArrayList<>();
      // The same coordinates serve as the optional focus point and as the centre of the clip
      // circle.
      Coordinates coordinates = new Coordinates(latLng.getLat(), latLng.getLng());
      ArrayList<AutosuggestOption> options = new ArrayList<>();
      options.add(AutosuggestOptions.fallbackLanguage(getMapLanguage()));
      // Voice search asks for three results with the VOCON_HYBRID input type. clipToCircle is
      // added only for a positive distance, so zero or a negative value searches without a radius.
      options.add(AutosuggestOptions.nResults(VOICE_RESULTS_NUMBER));
      options.add(AutosuggestOptions.inputType(AutosuggestInputType.VOCON_HYBRID));
      options.add(AutosuggestOptions.nFocusResults(N_FOCUS_RESULTS));
      if (isChina) {
        options.add(AutosuggestOptions.clipToCountry(COUNTRY_CODE_CN));
      }
      if (isFocused) {
        options.add(AutosuggestOptions.focus(coordinates));
      }
      if (distanceFromCenter > 0) {
        options.add(AutosuggestOptions.clipToCircle(coordinates, distanceFromCenter));
      }
      try {
        List<Suggestion> results = instance.autosuggest(chosenPOI, convertToArray(options));
        if (results != null) {
          for (Suggestion result : results) {
            searchResults.add(ObjectAdapters.INSTANCE.createSearchResult(result, latLng));
          }
        }
      } catch (Exception e) {
        Log.d(TAG, e.toString());
      }
      return searchResults;
    }
  }

  private AutosuggestOption[] convertToArray(ArrayList<AutosuggestOption> options) {
    // The array is sized to the list so toArray fills it in place.
    return options.toArray(new AutosuggestOption[options.size()]);
  }

  @NonNull
  @Override
  public String getMapLanguage() {
    // Used as the fallbackLanguage option in both searches. When no dialect is set it falls back
    // to the provider's default, which needs initW3wSdk to have run.
    W3wSDKDialect dialect = W3wSDKModel.INSTANCE.getCurrentDialect();
    if (dialect == null) {
      return defaultsProvider.getDefaultSdkLanguage();
    }
    return dialect.getLanguageCode();
  }

  @NonNull
  @Override
  public String languageCode(@NotNull String text) {
    // A text whose language the engine cannot identify yields an empty string, not null.
    Optional<String> optional = instance.languageCode(text);
    if (optional.isPresent()) {
      return optional.get();
    }
    return "";
  }
}
