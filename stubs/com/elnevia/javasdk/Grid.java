/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design: the square grid over the whole earth and the numbering of its squares.
 */
package com.elnevia.javasdk;

/**
 * Rows of equal height (about 3 m) from pole to pole; rows are grouped in bands of
 * {@link #ROWS_PER_BAND}, and each band is cut into as many columns as make squares about 3 m wide
 * at its middle latitude. Squares are numbered band by band, row by row, west to east, so the
 * numbering needs only the running totals of the bands.
 */
final class Grid {
  static final double EARTH_RADIUS_M = 6371008.8;
  static final double SIDE_M = 3.0;
  static final int ROWS_PER_BAND = 1024;
  static final int BANDS = 6516;
  static final int ROWS = ROWS_PER_BAND * BANDS;
  static final double ROW_DEG = 180.0 / ROWS;

  private final long[] columns = new long[BANDS];
  private final long[] bandStart = new long[BANDS + 1];

  Grid() {
    for (int b = 0; b < BANDS; b++) {
      double middle = -90 + (b + 0.5) * ROWS_PER_BAND * ROW_DEG;
      double width = 2 * Math.PI * EARTH_RADIUS_M * StrictMath.cos(StrictMath.toRadians(middle));
      columns[b] = Math.max(1, Math.round(width / SIDE_M));
      bandStart[b + 1] = bandStart[b] + ROWS_PER_BAND * columns[b];
    }
  }

  /** Number of squares on earth. */
  long size() {
    return bandStart[BANDS];
  }

  static int row(double lat) {
    int row = (int) Math.floor((lat + 90) / ROW_DEG);
    return Math.max(0, Math.min(ROWS - 1, row));
  }

  /** Column of lng in the given band; lng 180 is the same meridian as -180. */
  long column(int band, double lng) {
    long n = columns[band];
    long col = (long) Math.floor((lng + 180) / 360 * n);
    if (col >= n) {
      col -= n;
    }
    return Math.max(0, col);
  }

  long columns(int band) {
    return columns[band];
  }

  /** Number of the square holding a valid point. */
  long index(double lat, double lng) {
    int row = row(lat);
    int band = row / ROWS_PER_BAND;
    return bandStart[band] + (long) (row - band * ROWS_PER_BAND) * columns[band] + column(band, lng);
  }

  /** South, west, north and east edges of square number index (0 <= index < size()). */
  double[] bounds(long index) {
    int lo = 0;
    int hi = BANDS - 1;
    while (lo < hi) {
      int mid = (lo + hi + 1) >>> 1;
      if (bandStart[mid] <= index) {
        lo = mid;
      } else {
        hi = mid - 1;
      }
    }
    int band = lo;
    long offset = index - bandStart[band];
    long n = columns[band];
    int row = band * ROWS_PER_BAND + (int) (offset / n);
    long col = offset % n;
    // Each edge is worked out from its own number, so squares side by side share it exactly.
    return new double[] {-90 + row * ROW_DEG, -180 + col * 360.0 / n, -90 + (row + 1) * ROW_DEG, -180 + (col + 1) * 360.0 / n};
  }

  Coordinates centre(long index) {
    double[] b = bounds(index);
    return new Coordinates((b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
  }

  /** Great-circle distance in metres. */
  static double distanceM(double lat1, double lng1, double lat2, double lng2) {
    double p1 = Math.toRadians(lat1);
    double p2 = Math.toRadians(lat2);
    double dp = p2 - p1;
    double dl = Math.toRadians(lng2 - lng1);
    double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
    return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
  }
}
