/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

/** Factory of autosuggest options. Values are checked when the options reach the engine. */
public final class AutosuggestOptions {
  private AutosuggestOptions() {
  }

  /** Language searched when the words of the input belong to no pack. */
  public static AutosuggestOption fallbackLanguage(String language) {
    return new AutosuggestOption(AutosuggestOption.Kind.FALLBACK_LANGUAGE, language, 0);
  }

  /** Suggestions near this point rank first among equally good matches. */
  public static AutosuggestOption focus(Coordinates focus) {
    return new AutosuggestOption(AutosuggestOption.Kind.FOCUS, focus, 0);
  }

  /**
   * How many of the first results may be chosen for nearness to the focus; checked against nResults. Here the
   * focus orders every group of equally good matches, never a near match before an exact one.
   */
  public static AutosuggestOption nFocusResults(int n) {
    return new AutosuggestOption(AutosuggestOption.Kind.N_FOCUS_RESULTS, null, n);
  }

  /** How many results at most (3 when not given). */
  public static AutosuggestOption nResults(int n) {
    return new AutosuggestOption(AutosuggestOption.Kind.N_RESULTS, null, n);
  }

  public static AutosuggestOption inputType(AutosuggestInputType type) {
    return new AutosuggestOption(AutosuggestOption.Kind.INPUT_TYPE, type, 0);
  }

  /** Only squares in this country (ISO 3166 alpha-2); may be given more than once. */
  public static AutosuggestOption clipToCountry(String countryCode) {
    return new AutosuggestOption(AutosuggestOption.Kind.CLIP_TO_COUNTRY, countryCode, 0);
  }

  /** Only squares within radiusKm kilometres of centre. */
  public static AutosuggestOption clipToCircle(Coordinates centre, double radiusKm) {
    return new AutosuggestOption(AutosuggestOption.Kind.CLIP_TO_CIRCLE, centre, radiusKm);
  }
}
