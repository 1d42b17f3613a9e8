/*
 * Splits a dotted three-word address into its parts. If the text is null, does not split into
 * exactly three parts, or has an empty part, all three words stay empty.
 */
package com.elnevia.android.utils.romaniser;

public class ThreeWordsStringAddress {

    private String word1 = "";
    private String word2 = "";
    private String word3 = "";

    public ThreeWordsStringAddress(String threeWordsAddress) {
        if (threeWordsAddress != null) {
            String[] threeWords = threeWordsAddress.split("\\.");
            // split drops trailing empty strings, so "a.b." gives two parts and is rejected.
            // "a..b" gives three parts, but the empty middle part also fails this check.
            if (threeWords.length == 3 && !threeWords[0].isEmpty() && !threeWords[1].isEmpty() && !threeWords[2].isEmpty()) {
                this.word1 = threeWords[0];
                this.word2 = threeWords[1];
                this.word3 = threeWords[2];
            }
        }
    }

    String getWord1() {
        return word1;
    }

    String getWord2() {
        return word2;
    }

    String getWord3() {
        return word3;
    }
}
