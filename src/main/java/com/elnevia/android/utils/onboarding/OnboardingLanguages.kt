/*
 * Supplies the language codes for which onboarding content exists. The codes are private
 * constants, and callers only see them through the list that getOnbLanguages builds. English is
 * placed first in that list. The remaining entries do not follow the order in which the constants
 * are declared.
 */
package com.elnevia.android.utils.onboarding

class OnboardingLanguages {
    companion object {
        private const val DUTCH = "nl"
        private const val GERMAN = "de"
        private const val FRENCH = "fr"
        private const val SPANISH = "es"
        private const val PORTUGUESE = "pt"
        private const val TURKISH = "tr"
        private const val FINNISH = "fi"
        /**
         * Norwegian appears under three separate codes, and each one is its own entry in the
         * returned list.
         */
        private const val NORWEGIAN_NB = "nb"
        private const val NORWEGIAN_NN = "nn"
        private const val NORWEGIAN_NO = "no"
        private const val ENGLISH = "en"
        private const val ARABIC = "ar"
        private const val CZECH="cs"
        private const val POLISH="pl"
        private const val THAI="th"
        private const val JAPANESE="ja"
        private const val KOREAN="ko"
        private const val ZULU="zu"
        private const val XHOSA="xh"
        private const val CHINESE="zh"
        private const val GREEK="el"

        /**
         * Builds a new ArrayList on every call. A caller can change its copy without affecting the
         * list returned by later calls.
         */
        fun getOnbLanguages() : ArrayList<String> {
            return arrayListOf(
                ENGLISH,
                ARABIC,
                GERMAN,
                CZECH,
                DUTCH,
                FINNISH,
                FRENCH,
                GREEK,
                XHOSA,
                ZULU,
                CHINESE,
                JAPANESE,
                KOREAN,
                NORWEGIAN_NB,
                NORWEGIAN_NN,
                NORWEGIAN_NO,
                POLISH,
                PORTUGUESE,
                SPANISH,
                THAI,
                TURKISH
            )
        }
    }
}
