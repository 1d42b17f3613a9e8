/*
 * setUp starts the engine through W3wSDKModel with the app's defaults provider, then takes the
 * W3wSdk instance that the tests drive through SdkInterface. The tests check round trips between
 * coordinates and addresses in the English and Chinese packs, and the fallbacks for rejected
 * coordinates and unknown words. They also check the grid lines of a small box, and suggestions
 * for misspelt typed or spoken input, clipped to China and to a distance circle. Two helpers build
 * inputs: recognised writes a recogniser result as JSON, and swapLastLetters makes a typo.
 */
package com.elnevia.sdkwrapper;

import android.content.Context;

import com.elnevia.android.utils.DefaultsProviderImpl;
import com.elnevia.sdkwrapper.interfaces.SdkInterface;
import com.elnevia.sdkwrapper.model.BoundingBox;
import com.elnevia.sdkwrapper.model.GridLine;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.sdkwrapper.model.W3wSDKModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The three-word engine as the app reaches it: W3wSDKModel.init over the w3w-data.zip asset, then W3wSdk. */
@RunWith(RobolectricTestRunner.class)
public class W3wSdkTest {
    /**
     * The tests also expect forwardGeocode to fall back to within 1e-4 of this point.
     */
    private static final LatLng BEIJING = new LatLng(39.9042, 116.4074);

    private Context context;
    private SdkInterface sdk;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // init runs before every test, and getInstance is called only after it.
        W3wSDKModel.INSTANCE.init(context, new DefaultsProviderImpl(context));
        sdk = W3wSdk.getInstance();
    }

    @Test
    public void addressOfASquareLeadsBackToThatSquare() {
        // Lists the two packs present, en and zh, in the engine's own format.
        assertEquals("[en zh ]", sdk.getAvailableLanguagesString());
        double[][] places = {{39.9042, 116.4074}, {31.2304, 121.4737}, {22.5431, 114.0579}, {51.5072, -0.1276}};
        for (double[] p : places) {
            // Each decoded address must land strictly inside the original point's square, so the
            // round trip is checked by square and not by exact point.
            BoundingBox square = sdk.boundingBox(new LatLng(p[0], p[1]));
            for (String language : new String[] {"zh", "en"}) {
                String words = sdk.reverseGeocodeWithError(p[0], p[1], language);
                LatLng back = sdk.forwardGeocodeWithError(words);
                assertNotNull(words, back);
                assertTrue(words, back.getLat() > square.getSw().getLat() && back.getLat() < square.getNe().getLat());
                assertTrue(words, back.getLng() > square.getSw().getLng() && back.getLng() < square.getNe().getLng());
                // Encoding the decoded point gives the same words, and languageCode finds the pack
                // from the words alone.
                assertEquals(words, sdk.reverseGeocode(back.getLat(), back.getLng(), language));
                assertEquals(language, sdk.languageCode(words));
            }
        }
        // The nearest-place name follows the requested language.
        assertEquals("北京", sdk.getNearestPlace(context, BEIJING, "zh").getName());
        assertEquals("Beijing", sdk.getNearestPlace(context, BEIJING, "en").getName());
        assertEquals("CN", sdk.getCountry(BEIJING).getCountryCode());
        assertEquals("GB", sdk.getCountry(new LatLng(51.5072, -0.1276)).getCountryCode());
    }

    @Test
    public void rejectedCoordinatesAndUnknownAddressesFallBackOrGiveNothing() {
        // The Beijing address, which reverseGeocode gives when the coordinates are rejected.
        String home = sdk.reverseGeocode(BEIJING.getLat(), BEIJING.getLng(), "zh");
        // Coordinates the engine rejects: null with the error variant, the default location otherwise.
        assertNull(sdk.reverseGeocodeWithError(91, 0, "zh"));
        // A longitude beyond 180 is rejected in the same way as a latitude beyond 90.
        assertNull(sdk.reverseGeocodeWithError(0, 180.5, "zh"));
        assertEquals(home, sdk.reverseGeocode(91, 0, "zh"));
        // A language without a pack names no square.
        assertNull(sdk.reverseGeocodeWithError(BEIJING.getLat(), BEIJING.getLng(), "fr"));
        // Words of no pack, two words, or words of the pack whose triple names no square lead nowhere.
        assertNotNull(sdk.forwardGeocodeWithError("红山.红山.红山"));
        // Unknown words, a two-word address and a valid-word triple that names no square all give
        // null; the non-error variant falls back to Beijing instead.
        for (String unknown : new String[] {"not.real.words", "dimen.milum", "红山.红山.红水"}) {
            assertNull(unknown, sdk.forwardGeocodeWithError(unknown));
            LatLng fallback = sdk.forwardGeocode(unknown);
            assertEquals(BEIJING.getLat(), fallback.getLat(), 1e-4);
            assertEquals(BEIJING.getLng(), fallback.getLng(), 1e-4);
            assertEquals("", sdk.languageCode(unknown));
        }
        // Here the nearest-place name and the country code come back as fixed values, not null.
        assertEquals("", sdk.getNearestPlace(context, new LatLng(0, -140), "en").getName());
        assertEquals("-99", sdk.getCountry(new LatLng(0, -140)).getCountryCode());
    }

    @Test
    public void gridLinesOfASmallBoxFollowTheSquaresAndNoneComeForABoxTooLarge() {
        // A box 0.0003 degrees of latitude by 0.0004 of longitude.
        LatLng sw = new LatLng(39.9040, 116.4070);
        LatLng ne = new LatLng(39.9043, 116.4074);
        List<GridLine> lines = sdk.gridLines(sw, ne);
        TreeSet<Double> rows = new TreeSet<>();
        TreeSet<Double> columns = new TreeSet<>();
        for (GridLine line : lines) {
            LatLng a = line.getStartPos();
            LatLng b = line.getEndPos();
            // Every line lies within the box, and its start is its south or west end.
            assertTrue(a.getLat() >= sw.getLat() && b.getLat() <= ne.getLat());
            assertTrue(a.getLng() >= sw.getLng() && b.getLng() <= ne.getLng());
            // Equal latitudes make an east-west line (a row); any other line must be north-south,
            // with equal longitudes.
            if (a.getLat() == b.getLat()) {
                rows.add(a.getLat());
            } else {
                assertEquals(a.getLng(), b.getLng(), 0);
                columns.add(a.getLng());
            }
        }
        // 33 m by 34 m: about 11 rows and 11 columns of 3 m squares.
        assertTrue(rows.toString(), rows.size() >= 10 && rows.size() <= 12);
        assertTrue(columns.toString(), columns.size() >= 10 && columns.size() <= 12);
        // The square under a point is 3 m by 3 m, and a grid line runs along each of its edges.
        BoundingBox square = sdk.boundingBox(new LatLng(39.90415, 116.40720));
        // The square's west and south edges, measured from its south-west corner, are each 3 m to
        // within 5 cm.
        assertEquals(3.0, sdk.getDistance(square.getSw(), new LatLng(square.getNe().getLat(), square.getSw().getLng())), 0.05);
        assertEquals(3.0, sdk.getDistance(square.getSw(), new LatLng(square.getSw().getLat(), square.getNe().getLng())), 0.05);
        // contains compares exact doubles, so the engine must give edges and lines identical
        // values.
        assertTrue(rows.contains(square.getSw().getLat()) && rows.contains(square.getNe().getLat()));
        assertTrue(columns.contains(square.getSw().getLng()) && columns.contains(square.getNe().getLng()));

        assertTrue(sdk.gridLines(new LatLng(39.0, 116.0), new LatLng(40.0, 117.0)).isEmpty());
        assertTrue(sdk.gridLines(new LatLng(39.9043, 116.4070), new LatLng(39.9040, 116.4074)).isEmpty());
    }

    @Test
    public void misspeltAddressSuggestsTheRightOne() {
        String right = sdk.reverseGeocode(BEIJING.getLat(), BEIJING.getLng(), "en");
        // Swapping the last two letters makes words no pack holds, for example "raft" becomes
        // "ratf", so forward geocoding fails.
        String typo = swapLastLetters(right);
        assertNull(sdk.forwardGeocodeWithError(typo));
        // Focused on Beijing, the top suggestion is the correct address, from the engine, at
        // distance 0.
        List<SearchResult> results = sdk.getSearchSuggestions(context, BEIJING, typo, false);
        assertEquals(right, results.get(0).getThreeWordAddress());
        assertEquals("en", results.get(0).getLanguage());
        assertEquals("CN", results.get(0).getCountryCode());
        assertEquals("Beijing", results.get(0).getNearestPlace());
        assertTrue(results.get(0).getFromSdk());
        assertEquals(0, results.get(0).getDistance(), 0.01);

        // Chinese: a wrong character, with the "///" prefix and the other separator.
        String zh = sdk.reverseGeocode(BEIJING.getLat(), BEIJING.getLng(), "zh");
        String[] words = zh.split("\\.");
        // Keeps the first character of the third word and replaces its second with 鱼, or 虾 if it
        // already is 鱼, so the second character always differs.
        String zhTypo = "///" + words[0] + "・" + words[1] + "・" + words[2].charAt(0) + (words[2].charAt(1) == '鱼' ? "虾" : "鱼");
        assertEquals(zh, sdk.getSearchSuggestions(context, BEIJING, zhTypo, true).get(0).getThreeWordAddress());

        // Input that is not three words gets no suggestions.
        assertTrue(sdk.getSearchSuggestions(context, BEIJING, "beijing", false).isEmpty());
    }

    @Test
    public void autosuggestClipsToChinaAndToTheVoiceSearchCircle() {
        String right = sdk.reverseGeocode(BEIJING.getLat(), BEIJING.getLng(), "en");
        String typo = swapLastLetters(right);
        List<String> outsideChina = new ArrayList<>();
        // With no focus and no clipping, some suggestions must come from outside China.
        for (SearchResult r : sdk.getSearchSuggestions(context, null, typo, false)) {
            if (!"CN".equals(r.getCountryCode())) {
                outsideChina.add(r.getThreeWordAddress());
            }
        }
        assertFalse("the unclipped suggestions should reach outside China", outsideChina.isEmpty());
        // With clipping, every result is in CN and none of the earlier outside ones appear.
        List<SearchResult> clipped = sdk.getSearchSuggestions(context, null, typo, true);
        assertFalse(clipped.isEmpty());
        for (SearchResult r : clipped) {
            assertEquals(r.getThreeWordAddress(), "CN", r.getCountryCode());
            assertFalse(outsideChina.contains(r.getThreeWordAddress()));
        }

        // Voice: what the recogniser heard (its hypotheses, best first), within 50 km of the user.
        List<SearchResult> heard = sdk.getVoiceSearchSuggestions(context, BEIJING, recognised("a b c", typo), 50, true, false);
        // The best hypothesis comes first and names no address; the second one, the typo, still
        // yields the right address at the top.
        assertEquals(right, heard.get(0).getThreeWordAddress());
        assertTrue(heard.size() <= 3);
        for (SearchResult r : heard) {
            assertTrue(r.getThreeWordAddress(), r.getDistance() <= 50);
        }
        LatLng london = new LatLng(51.5072, -0.1276);
        // From London, the Beijing address lies outside the 50 km circle, so nothing is suggested.
        assertTrue(sdk.getVoiceSearchSuggestions(context, london, recognised(right), 50, true, false).isEmpty());
    }

    /** The recogniser's result for these hypotheses (each a three-word address or three spoken words). */
    private static String recognised(String... hypotheses) {
        // Builds {"_hypotheses":[{"_items":[{"_orthography":word},...]},...]}, adding a comma
        // before each hypothesis unless the last character written is '['.
        StringBuilder json = new StringBuilder("{\"_hypotheses\":[");
        for (String hypothesis : hypotheses) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"_items\":[");
            // Splitting on a dot or a space makes "a.b.c" and "a b c" give the same three items.
            String[] words = hypothesis.split("[. ]");
            for (int i = 0; i < words.length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"_orthography\":\"").append(words[i]).append("\"}");
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    /**
     * Needs at least two characters; only the final two swap places.
     */
    private static String swapLastLetters(String address) {
        int n = address.length();
        return address.substring(0, n - 2) + address.charAt(n - 1) + address.charAt(n - 2);
    }
}
