/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

/** One autosuggest option, made by {@link AutosuggestOptions}. */
public final class AutosuggestOption {
  enum Kind { FALLBACK_LANGUAGE, FOCUS, N_FOCUS_RESULTS, N_RESULTS, INPUT_TYPE, CLIP_TO_COUNTRY, CLIP_TO_CIRCLE }

  final Kind kind;
  final Object value;
  final double number;

  AutosuggestOption(Kind kind, Object value, double number) {
    this.kind = kind;
    this.value = value;
    this.number = number;
  }
}
