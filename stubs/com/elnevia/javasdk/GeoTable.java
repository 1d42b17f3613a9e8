/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design: the small country and place tables of geo.txt in the data folder.
 */
package com.elnevia.javasdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * version V                          version of the tables
 * country CC lat,lng lat,lng ...     one coarse outline (ring) of country CC; first match wins
 * place ID lat lng                   a place; its names are in the language packs
 * </pre>
 */
final class GeoTable {
  static final String NO_COUNTRY = "-99";
  /** Farther than this from every named place there is no nearest place. */
  static final double PLACE_RANGE_M = 300_000;

  String version = "0";
  private final List<String> countryCodes = new ArrayList<>();
  private final List<double[]> outlines = new ArrayList<>();
  private final List<String> placeIds = new ArrayList<>();
  private final List<double[]> placePoints = new ArrayList<>();

  static GeoTable read(File file) throws IOException {
    GeoTable geo = new GeoTable();
    if (!file.exists()) {
      return geo;
    }
    try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] f = line.split("\\s+");
        switch (f[0]) {
          case "version":
            geo.version = f[1];
            break;
          case "country":
            double[] ring = new double[2 * (f.length - 2)];
            for (int i = 2; i < f.length; i++) {
              String[] ll = f[i].split(",");
              ring[2 * (i - 2)] = Double.parseDouble(ll[0]);
              ring[2 * (i - 2) + 1] = Double.parseDouble(ll[1]);
            }
            geo.countryCodes.add(f[1]);
            geo.outlines.add(ring);
            break;
          case "place":
            geo.placeIds.add(f[1]);
            geo.placePoints.add(new double[] {Double.parseDouble(f[2]), Double.parseDouble(f[3])});
            break;
          default:
            throw new IOException(file + ": unknown line " + line);
        }
      }
    }
    return geo;
  }

  String countryCode(double lat, double lng) {
    for (int k = 0; k < outlines.size(); k++) {
      if (inside(outlines.get(k), lat, lng)) {
        return countryCodes.get(k);
      }
    }
    return NO_COUNTRY;
  }

  /** Even-odd rule over the ring of lat,lng pairs. */
  private static boolean inside(double[] ring, double lat, double lng) {
    boolean in = false;
    int n = ring.length / 2;
    for (int i = 0, j = n - 1; i < n; j = i++) {
      double yi = ring[2 * i];
      double xi = ring[2 * i + 1];
      double yj = ring[2 * j];
      double xj = ring[2 * j + 1];
      if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
        in = !in;
      }
    }
    return in;
  }

  /** Name of the nearest place that has one in names, within range. */
  String nearestPlace(double lat, double lng, Map<String, String> names) {
    String best = null;
    double bestDistance = PLACE_RANGE_M;
    for (int k = 0; k < placeIds.size(); k++) {
      String name = names.get(placeIds.get(k));
      if (name == null) {
        continue;
      }
      double[] p = placePoints.get(k);
      double d = Grid.distanceM(lat, lng, p[0], p[1]);
      if (d <= bestDistance) {
        bestDistance = d;
        best = name;
      }
    }
    return best;
  }
}
