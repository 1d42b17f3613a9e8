/*
 * Runs voice search end to end on a bare VoiceSearchActivity subclass. The dialect is set to zh,
 * and the address of a fixed point is written, space-separated, to a temporary transcript named by
 * the vocon.transcript property. The user location is set to the same point. The recogniser is
 * prepared and then started, and its callbacks are collected in Calls. Recogniser threads write
 * those lists and the flag while the test thread polls them, which is why they are copy-on-write
 * lists and a volatile field. tearDown clears the static property and location so they do not
 * reach later tests.
 */
package com.elnevia.android.ui.voicesearch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elnevia.android.utils.DefaultsProviderImpl;
import com.elnevia.sdkwrapper.W3wSdk;
import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sdkwrapper.model.SearchResult;
import com.elnevia.sdkwrapper.model.W3wSDKModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recogniser as the app joins it: W3wNuance loads its libraries (the stand-in that the build puts in
 * target/native), prepares with the voice data of the app's w3w-data, hears the transcript given for the run
 * and hands the words to the screen, which asks the engine for suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class W3wNuanceTest {
    private static final LatLng BEIJING = new LatLng(39.9042, 116.4074);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The plainest screen with voice search (SearchActivity is the app's). */
    public static class Screen extends VoiceSearchActivity {
    }

    /**
     * Records every callback. A suggestion is stored as the address and language joined by a
     * space, and an error as "error" plus the message, so any error also shows up in the heard
     * list.
     */
    private static class Calls implements VoiceSearchCallbacks {
        final List<String> heard = new CopyOnWriteArrayList<>();
        final List<SearchResult> results = new CopyOnWriteArrayList<>();
        /**
         * Set by enableVoiceInput and cleared by disableVoiceInput.
         */
        volatile boolean inputEnabled;

        @Override public void onVoiceResultsRetrieved(List<SearchResult> r) { results.addAll(r); }
        @Override public void onVoiceSearchSuggestion(String address, String language) { heard.add(address + " " + language); }
        @Override public void error(String errorMessage) { heard.add("error " + errorMessage); }
        @Override public void displayRestart() { }
        @Override public void enableVoiceInput() { inputEnabled = true; }
        @Override public void disableVoiceInput() { inputEnabled = false; }
    }

    @After
    public void tearDown() {
        System.clearProperty("vocon.transcript");
        // userLocation is static on VoiceSearchActivity, so it is reset here after each test.
        VoiceSearchActivity.userLocation = null;
    }

    @Test
    public void spokenThreeWordsComeBackAsTheSuggestion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        W3wSDKModel.INSTANCE.init(context, new DefaultsProviderImpl(context));
        W3wSDKModel.INSTANCE.setCurrentDialect(W3wSDKModel.INSTANCE.getCoreDialect("zh"));
        String address = W3wSdk.getInstance().reverseGeocode(BEIJING.getLat(), BEIJING.getLng(), "zh");
        File said = folder.newFile("said.txt");
        // An address a.b.c is written as "a b c" in UTF-8, with no newline.
        Files.write(said.toPath(), address.replace('.', ' ').getBytes(UTF_8));
        System.setProperty("vocon.transcript", said.getPath());
        VoiceSearchActivity.userLocation = BEIJING;

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.setVoiceSearchEnabled(true);
        Calls calls = new Calls();
        List<Integer> levels = new CopyOnWriteArrayList<>();
        screen.setVoiceSearchCallbacks(calls);
        // Each signal level reported is appended, in order of arrival.
        screen.setSignalUpdateListener(levels::add);
        W3wNuance.getInstance().setSignalUpdateInterval(10);

        // The recogniser must report that it has started before startVoiceSearch is called.
        screen.prepareRecogniser("zh", null);
        await(() -> W3wNuance.didStartRecogniser);
        screen.startVoiceSearch();
        // Done once input is enabled and at least one result has arrived.
        await(() -> calls.inputEnabled && !calls.results.isEmpty());

        // Exactly one entry is allowed: the spoken address tagged zh, and no errors.
        assertEquals(List.of(address + " zh"), calls.heard);
        assertEquals(address, calls.results.get(0).getThreeWordAddress());
        // Silence, then louder while the words are spoken.
        assertTrue(levels.toString(), levels.size() > 2 && levels.get(1) > levels.get(0));
        // destroy clears the static didStartRecogniser flag.
        W3wNuance.getInstance().destroy();
        assertFalse(W3wNuance.didStartRecogniser);
    }

    /**
     * Polls, idling the main looper with 10 ms sleeps, for up to ten seconds, then asserts the
     * condition, so a timeout fails the test instead of passing silently.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
