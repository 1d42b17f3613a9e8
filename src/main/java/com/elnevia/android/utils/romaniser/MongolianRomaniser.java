/*
 * Romanises each word of a three-word address through a 256-slot table indexed by code point minus
 * 1024, which covers U+0400 to U+04FF. The constructor fills only the lowercase letters listed
 * there. Characters outside that range are dropped silently. Characters inside it without an
 * entry, such as any uppercase Cyrillic letter, throw. For example, U+0430 is 1072, which gives
 * slot 48 and the string "a".
 */
package com.elnevia.android.utils.romaniser;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Mongolian Cyrillic words to latin characters.
 */
public class MongolianRomaniser {

    /**
     * One slot per offset from U+0400. A null slot marks an unsupported character.
     */
    private final List<String> mapping;

    private void addEntry(char c, String s) throws IllegalArgumentException {

        int offset = offsetOf(c);
        // Checks the range before calling set, so a bad table entry fails with a clear message
        // instead of an index error.
        if (offset < 0 || offset >= 256) {
            throw new IllegalArgumentException("MongolianRomaniser: addEntry cannot handle character: " + c + " (" + offset + ")");
        }
        mapping.set(offsetOf(c), s);
    }

    /**
     * Converts a three words address into its Mongolian Transcription
     *
     * @param threeWords A three words address
     * @return The transcription of the threewords address
     * @throws IllegalArgumentException if a character in the Cyrillic range has no registered mapping.
     */
    public final String romanise(ThreeWordsStringAddress threeWords) throws IllegalArgumentException {
        // An address that failed to parse has three empty words, so the result is "..".
        return getWord(threeWords.getWord1()) + "." + getWord(threeWords.getWord2()) + "." + getWord(threeWords.getWord3());
    }

    private String getWord(String word) throws IllegalArgumentException {
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < word.length(); i++) {
            final char c = word.charAt(i);

            int offset = offsetOf(c);
            // Digits, Latin letters and punctuation fall outside the table and are skipped, not
            // rejected.
            if (offset < 0 || offset >= 256) {
                continue;
            }

            final String s = mapping.get(offsetOf(c));
            if (s == null) {
                throw new IllegalArgumentException("MongolianRomaniser cannot handle character: '" + c + "' in " + word);
            }
            sb.append(s);
        }

        return sb.toString();
    }

    public MongolianRomaniser() {
        // Filling every slot with null first is required, because List.set only accepts an index
        // below the current size.
        mapping = new ArrayList<>(256);
        for (int i = 0; i < 256; i++) {
            mapping.add(null);
        }

        addEntry('\u0430', "a");
        addEntry('\u0431', "b");
        addEntry('\u0432', "v");
        addEntry('\u0433', "g");
        addEntry('\u0434', "d");
        addEntry('\u0435', "ye");
        addEntry('\u0436', "j");
        addEntry('\u0437', "z");
        addEntry('\u0438', "i");
        addEntry('\u0439', "i");
        addEntry('\u043a', "k");
        addEntry('\u043b', "l");
        addEntry('\u043c', "m");
        addEntry('\u043d', "n");
        addEntry('\u043e', "o");
        addEntry('\u043f', "p");
        addEntry('\u0440', "r");
        addEntry('\u0441', "s");
        addEntry('\u0442', "t");
        addEntry('\u0443', "u");
        addEntry('\u0444', "f");
        addEntry('\u0445', "h");
        addEntry('\u0446', "ts");
        addEntry('\u0447', "ch");
        addEntry('\u0448', "sh");
        addEntry('\u044a', "i");
        addEntry('\u044b', "y");
        addEntry('\u044c', "i");
        addEntry('\u044d', "e");
        addEntry('\u044e', "yu");
        addEntry('\u044f', "ya");
        addEntry('\u0451', "yo");
        addEntry('\u04af', "\u00fc");
        addEntry('\u04e9', "\u00f6");
    }

    /**
     * Gives 0 for U+0400 and 255 for U+04FF. Any character outside that block gives a value below
     * 0 or above 255.
     */
    private int offsetOf(char c) {
        return ((int) c) - 1024;
    }
}
