package com.elnevia.android.ui.map.handlers;

/**
 * Defines three different states for the logo in the map view.
 */
public enum LogoStates {
    // Indicates the default state of the logo.
    DEFAULT,
    // Indicates a saved location.
    SAVED,
    // Indicates a saved location with a label.
    SAVED_LABEL
}
