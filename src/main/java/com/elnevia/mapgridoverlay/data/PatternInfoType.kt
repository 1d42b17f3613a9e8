/*
 * The kinds of pattern element a PatternInfo can describe: dash or gap.
 */
package com.elnevia.mapgridoverlay.data

enum class PatternInfoType {
    DASH, GAP
}
