package com.elnevia.android.offlinesync

/**
 * it defines an enum that will represent offline realm locations/3 word addresses
 */
enum class LocationType(val type: Int) {
    HOME(1), //default
    WORK(2), //default
    CUSTOM(3), //for user input
    EMPTY(4), //home/ work user selected to have no location set
    LOCKED(5); //home/ work no location

    object Validator {
        /**
         * Declared above init so the list exists before init fills it.
         */
        private val knownValues: MutableList<Int> = ArrayList()
        fun isTypeValid(type: Int): Boolean {
            return knownValues.contains(type)
        }

        /**
         * Fills the list once, on first use of Validator, from every enum entry: isTypeValid(3) is
         * true, isTypeValid(0) is false.
         */
        init {
            for (locationType in values()) {
                knownValues.add(locationType.type)
            }
        }
    }
}
