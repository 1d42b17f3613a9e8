/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

/** One straight segment of the square grid. */
public final class GridLine {
  public final Coordinates start;
  public final Coordinates end;

  GridLine(Coordinates start, Coordinates end) {
    this.start = start;
    this.end = end;
  }
}
