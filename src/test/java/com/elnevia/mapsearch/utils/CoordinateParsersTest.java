/*
 * Five patterns cover forms of coordinate text, and each one is handed to the matching ParserUtils
 * method. assertAt compares both parts of the result to within 1e-9. The tests cover signs taken
 * from hemisphere letters, minutes and seconds added before that sign is applied, ASCII and
 * typographic quote marks, and a pattern with too few groups for its parser. The last test checks
 * SearchInputValidator: null and text of under three characters after trimming fail, while three
 * characters or one ideograph pass.
 */
package com.elnevia.mapsearch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnevia.mapconnector.model.LatLngLocation;

import java.util.regex.Pattern;

import org.junit.Test;

/** The coordinate parsers and the input gate that text search rests on, with SearchTask's patterns. */
public class CoordinateParsersTest {
    /**
     * Two signed decimals split by a comma and optional whitespace; a space alone does not match.
     */
    private static final Pattern DD = Pattern.compile("^(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern DD_PREFIX = Pattern.compile("^([SNsn])\\s*(\\d+\\.?\\d*)[\\s,]*([ewEW])\\s*(\\d+\\.?\\d*)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern DD_SUFFIX = Pattern.compile("^(\\d+\\.?\\d*)\\s*([SNsn])[\\s,]*(\\d+\\.?\\d*)\\s*([ewEW])$", Pattern.CASE_INSENSITIVE);
    /**
     * Groups are degrees, minutes and hemisphere for each part; the east-west letter may be E, O
     * or W.
     */
    private static final Pattern DDM = Pattern.compile("^(\\d{1,3})°\\s*(-?\\d+\\.?\\d*)'\\s*([SNsn])[\\s,]*(\\d{1,3})°\\s*(-?\\d+\\.?\\d*)'\\s*([eowEOW])$", Pattern.CASE_INSENSITIVE);
    /**
     * Minutes may end in ' or ’ and seconds in " or ”.
     */
    private static final Pattern DMS = Pattern.compile("^(\\d{1,3})°\\s*(\\d{1,2})['\u2019]\\s*([\\d.]+)[\\\"\u201D]\\s*([SNsn])[\\s,]*(\\d{1,3})°\\s*(\\d{1,2})['\u2019]\\s*([\\d.]+)[\\\"\u201D]\\s*([eowEOW])$", Pattern.CASE_INSENSITIVE);

    private final ParserUtils parser = new ParserUtils();

    private static void assertAt(double lat, double lng, LatLngLocation location) {
        assertEquals(lat, location.getLatitude(), 1e-9);
        assertEquals(lng, location.getLongitude(), 1e-9);
    }

    @Test
    public void decimalDegreesInEachForm() {
        assertAt(39.9, 116.4, parser.parseDdPattern(DD, "39.9,116.4"));
        assertAt(-33.9, 18.4, parser.parseDdPrefixPattern(DD_PREFIX, "S33.9,E18.4"));
        assertAt(-33.9, -18.4, parser.parseDdSuffixPattern(DD_SUFFIX, "33.9S,18.4W"));
        assertNull(parser.parseDdPattern(DD, "39.9 116.4"));
    }

    @Test
    public void degreesAndMinutesSignAfterAddingMinutes() {
        // 33°30' is 33 + 30/60 = 33.5, and S then makes it -33.5; 116°15' is 116.25.
        assertAt(-33.5, 116.25, parser.parseDdmPattern(DDM, "33°30'S,116°15'E"));
        assertAt(39.5, -116.25, parser.parseDdmPattern(DDM, "39°30'n 116°15'w"));
    }

    @Test
    public void degreesMinutesSecondsWithBothQuoteStyles() {
        // 39 + 54/60 + 36/3600 = 39.91; 116 + 30/60 + 36/3600 = 116.51, which W negates.
        assertAt(39.91, -116.51, parser.parseDmsPattern(DMS, "39°54'36\"N,116°30'36\"W"));
        // O counts as east, so the longitude stays positive: 116 + 24/60 = 116.4.
        assertAt(-10.51, 116.4, parser.parseDmsPattern(DMS, "10°30\u201936\u201DS 116°24\u20190\u201DO"));
    }

    @Test
    public void patternWithTooFewGroupsGivesNothing() {
        // The DDM pattern yields six groups, fewer than the DMS parser reads, and the parser
        // returns null rather than failing.
        assertNull(parser.parseDmsPattern(DDM, "33°30'S,116°15'E"));
    }

    @Test
    public void searchStartsAtThreeCharactersOrOnCjk() {
        assertFalse(SearchInputValidator.INSTANCE.isValidInput(null));
        // Trimmed, this leaves two characters.
        assertFalse(SearchInputValidator.INSTANCE.isValidInput(" ab "));
        assertTrue(SearchInputValidator.INSTANCE.isValidInput("abc"));
        assertTrue(SearchInputValidator.INSTANCE.isValidInput("天"));
        assertTrue(SearchInputValidator.INSTANCE.isValidInput("  天"));
        // A single kana character does not pass the way the ideograph does.
        assertFalse(SearchInputValidator.INSTANCE.isValidInput("あ"));
    }
}
