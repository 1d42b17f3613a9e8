package com.elnevia.networkmodule

/**
 * Being const, its value is inlined wherever it is read.
 */
object FlavorConstants {
    /**
     * To run a particular mongolian flavor set this to true
     *
     */
    const val IS_MONGOLIAN = false
}
