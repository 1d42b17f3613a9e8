/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

import java.io.FileNotFoundException;

/** Entry point: makes an engine over a data folder. */
public final class W3wEngines {
  private W3wEngines() {
  }

  /**
   * Reads geo.txt and every languages/&lt;code&gt;/pack.txt of dataDir.
   *
   * @throws FileNotFoundException when the folder holds no usable language pack
   */
  public static IEngine newDeviceEngine(String dataDir) throws FileNotFoundException {
    return DeviceEngine.load(dataDir);
  }
}
