/*
 * Contract that lets a caller ask whether the onboarding tutorial can be offered.
 */
package com.elnevia.android.utils.onboarding

interface OnboardingTutorialAvailability {
    fun isOnboardingAvailable(): Boolean
}
