/*
 * MainActivity is launched under W3WApplication and driven through its views. The tests then
 * inspect the clipboard, toasts, dialogs, started intents and the process-wide onboarding state.
 * startApp resets the static state that outlives a test: onboarding, the share receiver and the
 * current dialect. launch builds and sets up the activity, then idles the main looper for 2 s.
 * sharingText recomputes the expected copy and share text on its own, so the screen's output is
 * compared against the settings module rather than against itself. openLink walks a link through
 * SplashActivity and any first-run screens to the MainActivity launch.
 */
package com.elnevia.android.ui.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.IntentFilter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.elnevia.android.R
import com.elnevia.android.W3WApplication
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.ui.compass.CompassActivity
import com.elnevia.android.ui.map.ClipboardTextProviderImpl
import com.elnevia.android.ui.map.handlers.ShareHandlerDefaultImpl
import com.elnevia.android.ui.appshortcuts.ShortcutHelper
import com.elnevia.android.ui.splash.ChinaSplashActivity
import com.elnevia.android.ui.splash.SplashActivity
import com.elnevia.android.ui.onboarding.OnbEventHandler
import com.elnevia.android.ui.onboarding.OnbPrefsManager
import com.elnevia.android.ui.onboarding.State
import com.elnevia.android.ui.settingsmodule.SettingsModuleImpl
import com.elnevia.android.utils.ClipboardUtilsImpl
import com.elnevia.android.utils.IntentUtils
import com.elnevia.android.ui.search.LocationAction
import com.elnevia.android.utils.settingsmodule.ThreeWordAddressProviderImpl
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.sharingsettings.language.LanguageSelector
import com.elnevia.sdkwrapper.model.LatLng
import com.elnevia.sdkwrapper.model.W3wSDKModel
import com.elnevia.networkmodule.model.User
import com.elnevia.usermanagement.SignUpActivity
import com.elnevia.usermanagement.persistance.UserManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The main screen's jobs as a user starts them from the map: copy, share, directions, save, settings, onboarding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class MainScreenJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun startApp() {
        // The onboarding ripples loop for ever; frames run only as the clock is advanced here.
        ShadowChoreographer.setPaused(true)
        // The tutorial lives in one object for the whole process; each test starts with none running.
        OnbEventHandler.onbEventListener = null
        OnbEventHandler.resetStates()
        OnbEventHandler.isIntroRunning = false
        // So does the share receiver, registered with the application of the test that last shared.
        ReflectionHelpers.setStaticField(ShareHandlerDefaultImpl::class.java, "receiver", null)
        // The first dialect whose id starts with "zh" is chosen. !! and first throw if the config
        // is not loaded or has no such dialect. One test sets the dialect to null, so it is set
        // again here.
        W3wSDKModel.currentDialect = W3wSDKModel.currentConfig!!.dialects.first { it.id.startsWith("zh") }
        OneChinaOutline.settle()
    }

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) {
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // 2 s of main-looper time lets work that startup posted with a delay run before the test
        // touches the views.
        idle(2000)
    }

    private fun idle(ms: Long) {
        // The looper advances in 100 ms steps, with ms / 100 rounded down: idle(2000) runs 20
        // steps.
        for (i in 0 until ms / 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The !! fails with a NullPointerException when the id is not in the current layout.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!

    private fun shownAddress() = view<TextView>(R.id.addressTextView).text.toString()

    /**
     * The address is forward-geocoded back to coordinates and the text is built by a fresh
     * SettingsModuleImpl for that point.
     */
    private fun sharingText(words: String): String {
        val at = W3wSdk.getInstance().forwardGeocode(words)
        val module = SettingsModuleImpl(app)
        module.setThreeWordAddressProvider(ThreeWordAddressProviderImpl())
        return module.getSharingText(LatLng(at.lat, at.lng))
    }

    @Test
    fun longPressOnTheAddressCopiesItInTheSharingFormat() {
        launch()
        val words = shownAddress()
        // Three dot-separated parts show an address was resolved before it is compared.
        assertTrue(words.split('.').size == 3)
        view<View>(R.id.threeWordAddressLayout).performLongClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(sharingText(words), clip.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareOpensTheChooserWithTheSharingText() {
        launch()
        val words = shownAddress()
        view<View>(R.id.iv_share).performClick()
        // The share button starts a chooser that wraps the send intent in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(sharingText(words), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun directionsListTheCompassFirstAndItShowsTheWayThere() {
        // A launcher activity is registered for the navigation app's package, so the directions
        // chooser wraps an intent for it.
        val amap = ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.SplashActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(amap)
        shadowOf(app.packageManager).addIntentFilterForActivity(amap,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        launch()
        val words = shownAddress()
        view<View>(R.id.iv_direction).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val navigation = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.autonavi.minimap", navigation.`package` ?: navigation.component?.packageName)
        // The URI is passed as the message so a failure shows it.
        assertTrue(navigation.dataString!!, navigation.dataString!!.startsWith("androidamap://navi"))
        @Suppress("DEPRECATION")
        val first = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(CompassActivity::class.java.name, first.component!!.className)

        // The compass is built from that intent, and 500 ms of idling lets it fill in its views.
        val compass = Robolectric.buildActivity(CompassActivity::class.java, first).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = compass.findViewById<View>(R.id.threeWordAddressLayout)!!
            .findViewById<TextView>(R.id.addressTextView)!!.text.toString()
        assertEquals(words, shown)
        // No location yet, so no start point: nothing under "You are here", and sharing says so.
        assertTrue(first.getBooleanExtra(IntentUtils.EXTRA_START_POINT_NULL, false))
        assertEquals("", compass.findViewById<View>(R.id.currentThreeWordAddressLayout)!!
            .findViewById<TextView>(R.id.addressTextView)!!.text.toString())
        compass.findViewById<View>(R.id.iv_share_compass_bottom)!!.performClick()
        assertEquals("There was an error. Please try again.", shadowOf(compass).nextStartedActivity
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // A long press on the destination copies it, as on the map.
        compass.findViewById<View>(R.id.threeWordAddressLayout)!!.performLongClick()
        assertEquals(sharingText(words), (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast())
        // This phone has no accelerometer: the compass says so.
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.accelerometer_error),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun savingWhileLoggedOutAsksToSignUpFirst() {
        launch()
        // add_label opens the naming buttons, which need 500 ms to appear. Home and save are then
        // pressed with no saved user.
        view<View>(R.id.add_label).performClick()
        idle(500)
        view<View>(R.id.home_button).performClick()
        view<View>(R.id.save_label).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SignUpActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun aCopyBeforeAnyAddressCopiesNoOtherPlace() {
        // No activity is launched. A copy with a null location puts an empty string on the
        // clipboard rather than some other place.
        ClipboardUtilsImpl(app, ClipboardTextProviderImpl(LocationRealmService(app), W3wSdk.getInstance(), SettingsModuleImpl(app)))
            .copyToClipboard(null)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("", clip.getItemAt(0).text.toString())
    }

    @Test
    fun aSignedInUserLogsOutFromTheAccountTab() {
        // The user is saved before launch, so the account tab opens signed in.
        UserManagerImpl(app).saveUser(User().apply { email = "ada@example.com"; authToken = "token" })
        launch()
        view<View>(R.id.settings_btn).performClick()
        idle(500)
        assertTrue(view<View>(R.id.tv_update_account).isShown && view<View>(R.id.btn_logout).isShown)
        view<View>(R.id.btn_logout).performClick()
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(500)
        assertFalse(UserManagerImpl(app).isUserLoggedIn())
        assertTrue(view<View>(R.id.btn_login).isShown)
        assertFalse(view<View>(R.id.btn_logout).isShown)
    }

    @Test
    fun aTapOnTheUpdateBadgeOpensTheLanguageChoiceAsTheLanguageRowDoes() {
        launch()
        view<View>(R.id.settings_btn).performClick()
        idle(500)
        // Shown while a pack update is offered.
        view<View>(R.id.btn_update).visibility = View.VISIBLE
        idle(500)
        val badge = view<View>(R.id.btn_update)
        // The tap goes through the decor view at the badge's centre, so it reaches whichever view
        // the layout puts on top there.
        val at = IntArray(2).also { badge.getLocationInWindow(it) }
        val x = at[0] + badge.width / 2f
        val y = at[1] + badge.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        idle(500)
        // The language choice is started from the application, so its shadow records it.
        assertEquals(LanguageSelector::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsTabShowsVersionsAfterFiveTapsOnTheLabel() {
        launch()
        view<View>(R.id.settings_btn).performClick()
        idle(500)
        val label = view<View>(R.id.version_label)
        repeat(5) {
            // Only ACTION_DOWN events are sent; five of them are enough for the version toast.
            label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        }
        val toast = ShadowToast.getTextOfLatestToast()
        assertTrue(toast, toast.startsWith("SDK Version: " + W3wSdk.getInstance().getSDKVersion()))
    }

    @Test
    fun onboardingStartsAfterTheFirstIdleMapAndGoesOnWithTheSteps() {
        launch()
        // With launch's 2 s, the map has been idle about 6 s here.
        idle(4000)
        assertTrue(OnbPrefsManager.wasMainOnbShown(app))
        assertEquals(State.OnbStateId.STATE_SEARCH, OnbEventHandler.currentStateId)
        idle(1500)
        assertEquals(app.getString(R.string.map_onboarding_search_place),
            listOf(R.id.text_1, R.id.text_2).map { view<TextView>(it) }.first { it.alpha > 0f }.text.toString())
        OnbEventHandler.saveDelayTimeout()   // out of turn: ignored
        assertEquals(State.OnbStateId.STATE_SEARCH, OnbEventHandler.currentStateId)
        // The user picks a result: the map goes to it, and its grid is drawn on the drawer's thread.
        view<View>(R.id.iv_search).performClick()
        // The result is delivered to the search request just started: an intent carrying the
        // coordinates, "zh" and LocationAction.DEFAULT.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().apply { IntentUtils().getIntentWithExtras(this, 39.9087, 116.3975, "zh", "", LocationAction.DEFAULT, false) })
        // Inside China the satellite step is passed over at once, and the drawn grid moves on to dragging the map.
        for (i in 0 until 20) if (OnbEventHandler.currentStateId != State.OnbStateId.STATE_DRAG_MAP) { Thread.sleep(100); idle(100) }
        assertEquals(State.OnbStateId.STATE_DRAG_MAP, OnbEventHandler.currentStateId)
        idle(5500)   // the map waits five seconds before the save step
        // The save step ends the main tutorial as completed.
        assertTrue(OnbPrefsManager.isMainOnbCompleted(app))
        assertTrue(OnbEventHandler.isDismissed)
        // After the dismissed main tutorial, a saved location moves the tutorial on to the voice
        // entry step.
        OnbEventHandler.locationSaved()
        assertEquals(State.OnbStateId.STATE_VOICE_ENTRY, OnbEventHandler.currentStateId)
    }

    @Test
    fun savedPlacesShortcutOpensTheList() {
        // The saved-places shortcut reaches MainActivity as this action.
        launch(Intent(app, MainActivity::class.java).setAction("com.elnevia.android.action.SHORTCUT_SAVED_LOCATIONS"))
        idle(500)
        assertNotNull(activity.supportFragmentManager.fragments.firstOrNull { it is NamedLocationsFragment })
    }

    /** The launcher gets the link; on a first run it goes through the China notice and the startup screen to the map. */
    private fun openLink(uri: String) {
        val splash = shadowOf(Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get())
        var next = splash.nextStartedActivityForResult
        // On a first run SplashActivity asks for the China notice first. Accepting it and then the
        // startup screen lets SplashActivity ask for MainActivity.
        if (next.intent.component!!.className == ChinaSplashActivity::class.java.name) {
            splash.receiveResult(next.intent, Activity.RESULT_OK, null)
            splash.receiveResult(splash.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)   // startup screen
            next = splash.nextStartedActivityForResult
        }
        val toMap = next.intent
        assertEquals(MainActivity::class.java.name, toMap.component!!.className)
        // The link reaches MainActivity unchanged as the intent data.
        assertEquals(uri, toMap.dataString)
        launch(toMap)
    }

    @Test
    fun aLinkWithAThreeWordAddressInChinaOpensTheMapThereWithThePinLocked() {
        val words = W3wSdk.getInstance().reverseGeocode(39.9087, 116.3975, W3wSdk.getInstance().getMapLanguage())!!
        openLink("https://example.com/$words")
        assertEquals(words, shownAddress())
        assertEquals(View.VISIBLE, view<View>(R.id.iv_unlock_pin).visibility)
    }

    @Test
    fun aLinkOutsideChinaShowsTheAppDialogAndAnUnknownWebLinkOpensTheBrowser() {
        val london = W3wSdk.getInstance().reverseGeocode(51.5007, -0.1246, W3wSdk.getInstance().getMapLanguage())!!
        openLink("https://example.com/$london")
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        // The map does not move to the address from the link.
        assertTrue(shownAddress() != london)

        val browserApp = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browserApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(browserApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        openLink("https://example.com/no.such.words")
        // Permission-request intents the activity starts first are skipped to reach the browser
        // intent.
        val browser = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.com/no.such.words", browser.dataString)
    }

    @Test
    fun aFirstStartWithNoLanguageYetOpensTheLanguageChoiceAndClosesCleanly() {
        // A null dialect makes startup ask for a language; destroy then checks the activity tears
        // down without failing.
        W3wSDKModel.currentDialect = null
        launch()
        assertEquals(LanguageSelector::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        controller.destroy()
    }

    @Test
    fun homeShortcutOpensTheMapAtHome() {
        val words = W3wSdk.getInstance().reverseGeocode(31.2304, 121.4737, W3wSdk.getInstance().getMapLanguage())!!
        val shortcuts = ShortcutHelper.getInstance(app)
        // The home shortcut's intent is launched as is, and the map should open at its address.
        shortcuts.addHomeShortcut(words)
        val home = shortcuts.shortcuts.first { it.id == ShortcutHelper.ID_HOME }
        launch(home.intent!!)
        assertEquals(words, shownAddress())
    }
}
