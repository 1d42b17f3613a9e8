/*
 * Two element kinds, DASH and GAP, that a Pattern uses to classify its size.
 */
package com.elnevia.mapconnector.model

enum class PatternType {
    DASH,
    GAP
}
