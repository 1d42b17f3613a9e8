package com.elnevia.android.ui.onboarding

/**
 * Generic interface to allow other classes to be informed when the user has pressed the main
 * onboarding dismiss button.
 */
interface OnOnboardingDismissListener {
    /**
     * Takes no arguments, so listeners cannot tell how dismissal happened.
     */
    fun onDismiss()
}
