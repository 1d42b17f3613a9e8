package com.elnevia.android.utils.onboarding

import java.util.Locale

/**
 * The tutorial is offered only in the languages its texts were made for (OnboardingLanguages),
 * judged by the app's current locale.
 */
class OnboardingTutorialAvailabilityImpl : OnboardingTutorialAvailability {
    override fun isOnboardingAvailable(): Boolean {
        return OnboardingLanguages.getOnbLanguages().contains(Locale.getDefault().language)
    }
}
