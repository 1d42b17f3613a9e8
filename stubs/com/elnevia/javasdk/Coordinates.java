/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

/** A point in WGS84 degrees. */
public final class Coordinates {
  public final double lat;
  public final double lng;

  public Coordinates(double lat, double lng) {
    this.lat = lat;
    this.lng = lng;
  }

  boolean isValid() {
    return lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180;
  }

  static Coordinates checked(Coordinates c) {
    if (c == null || !c.isValid()) {
      throw new IllegalArgumentException("Coordinates out of range: " + c);
    }
    return c;
  }

  @Override
  public String toString() {
    return "(" + lat + ", " + lng + ")";
  }
}
