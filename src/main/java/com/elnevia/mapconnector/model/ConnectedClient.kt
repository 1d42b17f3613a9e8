/*
 * Enumeration of exactly two client kinds, MAP and COMPASS, carrying no extra data.
 */
package com.elnevia.mapconnector.model

enum class ConnectedClient {
    MAP, COMPASS
}
