/*
 * The two typeface families AddressTheme can pick; REGULAR is also the fallback.
 */
package com.elnevia.threewordaddressview

enum class Font {
    NOTO,REGULAR
}
