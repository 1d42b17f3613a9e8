/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

/** A box given by its south-west and north-east corners. */
public final class BoundingBox {
  public final Coordinates sw;
  public final Coordinates ne;

  public BoundingBox(Coordinates sw, Coordinates ne) {
    this.sw = sw;
    this.ne = ne;
  }
}
