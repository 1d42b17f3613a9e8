/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

/** One autosuggest answer: an existing three-word address close to what was typed or said. */
public final class Suggestion {
  public final String threeWordAddress;
  public final String languageCode;
  public final String countryCode;
  public final Optional<String> nearestPlace;

  Suggestion(String threeWordAddress, String languageCode, String countryCode, Optional<String> nearestPlace) {
    this.threeWordAddress = threeWordAddress;
    this.languageCode = languageCode;
    this.countryCode = countryCode;
    this.nearestPlace = nearestPlace;
  }

  @Override
  public String toString() {
    return threeWordAddress + " [" + languageCode + ", " + countryCode + "]";
  }
}
