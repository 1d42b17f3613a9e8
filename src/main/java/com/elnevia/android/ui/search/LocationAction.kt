/*
 * Enumerates the actions passed along when a search or saved-location item is pressed.
 */
package com.elnevia.android.ui.search

enum class LocationAction { DEFAULT, SHARE, DIRECTIONS, EDIT, DELETE }
