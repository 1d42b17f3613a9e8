/*
 * Robolectric tests that start the app from its launcher intent, drive it with Phone's text
 * commands and check which activity ends on top. firstStart walks the first run: the splash notice
 * is accepted, a language row is tapped in LanguageSelector, and after a settled wait the main
 * screen must show an address. The second test then closes everything and launches again, and the
 * same address must show, so the first run's choices carry over to the next start.
 */
package com.elnevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnevia.android.ui.main.MainActivity;
import com.elnevia.android.ui.splash.ChinaSplashActivity;
import com.elnevia.host.Phone;
import com.elnevia.sharingsettings.language.LanguageSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start from its launcher, with the manifest's application, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // Set before the Phone is built, so the value is in place for the whole launch.
        System.setProperty("amap.location", "39.9087,116.3975");
        phone = new Phone(true);
    }

    private void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        phone.open(launcher);
        phone.settle();
        // This singleton is settled after the phone, so its pending work is finished before any
        // assertion reads the screen.
        com.elnevia.android.ui.main.OneChinaOutline.INSTANCE.settle();
    }

    private String shownAddress() {
        Activity top = phone.top();
        // The failure message names the activity actually on top, so a run stuck on the splash or
        // language screen shows where it stopped.
        assertTrue("on " + top, top instanceof MainActivity);
        return ((TextView) top.findViewById(R.id.addressTextView)).getText().toString();
    }

    private void firstStart() throws Exception {
        launch();
        assertTrue(phone.top() instanceof ChinaSplashActivity);
        phone.perform("tap:btn_ok");
        phone.settle();
        assertTrue(phone.top() instanceof LanguageSelector);
        phone.perform("tap:中文");
        phone.settle();
        phone.perform("wait:3000");
        phone.settle();
    }

    @Test
    public void firstStartShowsTheNoticeAndTheLanguageChoiceThenTheAddressUnderThePin() throws Exception {
        firstStart();
        String address = shownAddress();
        // Three non-empty runs with no dots or whitespace, joined by two dots: "a.b.c" passes,
        // while "a.b" and "a..b.c" fail.
        assertTrue(address, address.matches("[^.\\s]+\\.[^.\\s]+\\.[^.\\s]+"));
    }

    @Test
    public void secondStartGoesStraightToTheMap() throws Exception {
        firstStart();
        String address = shownAddress();
        phone.closeAll();
        launch();
        // The second launch runs none of firstStart's steps, yet shownAddress still finds
        // MainActivity on top with the same address.
        assertEquals(address, shownAddress());
    }
}
