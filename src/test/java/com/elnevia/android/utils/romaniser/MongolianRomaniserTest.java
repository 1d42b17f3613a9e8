/*
 * Checks MongolianRomaniser on ThreeWordsStringAddress inputs. Cyrillic letters become Latin ones
 * in each dot-separated word, and other characters drop, so "a1а.б.в" gives "a.b.v". Input that is
 * not three words, null included, gives two dots around empty words. A Cyrillic character with no
 * mapping throws IllegalArgumentException.
 */
package com.elnevia.android.utils.romaniser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class MongolianRomaniserTest {
    private final MongolianRomaniser romaniser = new MongolianRomaniser();

    @Test
    public void cyrillicWordsBecomeLatinAndOtherCharactersDrop() {
        assertEquals("ab.vg.dz", romaniser.romanise(new ThreeWordsStringAddress("аб.вг.дз")));
        assertEquals("a.b.v", romaniser.romanise(new ThreeWordsStringAddress("a1а.б.в")));
    }

    @Test
    public void notThreeWordsGivesEmptyWords() {
        assertEquals("..", romaniser.romanise(new ThreeWordsStringAddress("аб.вг")));
        assertEquals("..", romaniser.romanise(new ThreeWordsStringAddress(null)));
    }

    @Test
    public void unmappedCyrillicCharacterThrows() {
        assertThrows(IllegalArgumentException.class,
                () -> romaniser.romanise(new ThreeWordsStringAddress("щ.б.в")));
    }
}
