/*
 * Enumerates four app kinds: none, sharing, directions and favorites.
 */
package com.elnevia.android.ui.map;

public enum AppTypes {
    NONE,
    SHARE,
    DIRECTIONS,
    FAVORITES
}
