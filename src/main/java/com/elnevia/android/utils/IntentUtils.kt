package com.elnevia.android.utils

/** Prefix of three word addresses */
private const val PREFIX_3WA = "///"
