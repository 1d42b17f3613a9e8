/*
 * Immutable header pairing a title with whether its section can be removed.
 */
package com.elnevia.mapsearch.model

data class SearchHeader(
    val title: String,
    val isSectionRemovable: Boolean
)
