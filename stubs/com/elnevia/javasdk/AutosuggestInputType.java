/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

/** Where the autosuggest input comes from: typed text, or the transcript of the voice recogniser. */
public enum AutosuggestInputType {
  TEXT,
  VOCON_HYBRID
}
