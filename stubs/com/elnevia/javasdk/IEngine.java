/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

import java.util.Collection;
import java.util.List;

/** The three-word engine: names every square of about 3 m x 3 m on earth with three words. */
public interface IEngine {
  String version();

  String dataVersion();

  /** Codes of the language packs found in the data folder. */
  Collection<String> availableLanguages();

  /** Words of the square holding the point; empty without a pack for the language. IAE for bad coordinates. */
  Optional<String> convertTo3WA(Coordinates coordinates, String language);

  /** Centre of the square named by the words; empty when no square has them. */
  Optional<Coordinates> convertToCoordinates(String threeWordAddress);

  Optional<String> nearestPlace(Coordinates coordinates, String language);

  /** ISO 3166 alpha-2 code of the country holding the point, "-99" at sea or in no known country. */
  String countryCode(Coordinates coordinates);

  /** The grid lines inside the box. IAE for a box too large to draw (diagonal over 4 km) or bad corners. */
  List<GridLine> gridSection(BoundingBox box);

  BoundingBox gridSquare(Coordinates coordinates);

  /**
   * Existing addresses close to a typed (possibly misspelt or unfinished) or spoken triple, best first.
   * IAE for bad options: nResults outside 1..100, nFocusResults negative or over nResults, bad focus or
   * circle coordinates, a radius not above 0, a country code not of two letters.
   */
  List<Suggestion> autosuggest(String input, AutosuggestOption... options);

  /** Code of the language pack holding the three words; empty when none does. */
  Optional<String> languageCode(String threeWordAddress);
}
