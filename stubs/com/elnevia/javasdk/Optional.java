/*
 * Stand-in for the three-word engine SDK (package com.elnevia.javasdk), which is not served anywhere.
 * Own design, written from its callers in com.elnevia.sdkwrapper; only the members they use are public.
 */
package com.elnevia.javasdk;

import java.util.NoSuchElementException;

/** A value that may be absent (the engine's answers for unknown input). */
public final class Optional<T> {
  private static final Optional<?> EMPTY = new Optional<>(null);
  private final T value;

  private Optional(T value) {
    this.value = value;
  }

  static <T> Optional<T> of(T value) {
    return value == null ? empty() : new Optional<>(value);
  }

  @SuppressWarnings("unchecked")
  static <T> Optional<T> empty() {
    return (Optional<T>) EMPTY;
  }

  public boolean isPresent() {
    return value != null;
  }

  public T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }
}
