/*
 * Alpha values that AbstractState.getAlpha picks for enabled and disabled buttons.
 */
@file:JvmName("AbstractStateKt")

package com.elnevia.android.ui.inspector.states

internal const val ENABLED_BUTTON_ALPHA = 1f

internal const val DISABLED_BUTTON_ALPHA = 0.4f
