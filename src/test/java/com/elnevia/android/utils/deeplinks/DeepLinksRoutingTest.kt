/*
 * Checks how DeepLinksHandlerImpl turns a link's host, query and path into a DeepLinksModel, using
 * host keys read from string resources into DeepLinksKeys. A screen key opens its screen. The show
 * key goes to the query's address, or to the map if there is none. A three-word address in the
 * path or host goes to that address, and anything else goes to the map. checkIntentData pushes
 * each resulting model to the handler's observable.
 */
package com.elnevia.android.utils.deeplinks

import com.elnevia.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Where a VIEW link goes, with the host keys the app reads from its resources. */
@RunWith(RobolectricTestRunner::class)
class DeepLinksRoutingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val keys = DeepLinksKeys(app.getString(R.string.saved_locations_key), app.getString(R.string.myaccount_key),
        app.getString(R.string.login_key), app.getString(R.string.signup_key), app.getString(R.string.show_key))
    private val handler = DeepLinksHandlerImpl()

    /**
     * The handler takes the query before the path, the reverse of this helper's parameter order.
     */
    private fun route(host: String?, path: String, query: String? = null) = handler.getDeepLinksModel(keys, host, query, path)

    @Test
    fun screenKeysOpenTheirScreens() {
        assertEquals(DeepLinksEnum.NAMED_LOCATIONS, route(keys.namedLocationsKey, "").enum)
        assertEquals(DeepLinksEnum.MY_ACCOUNT, route(keys.myAccountKey, "").enum)
        assertEquals(DeepLinksEnum.LOGIN, route(keys.loginKey, "").enum)
        assertEquals(DeepLinksEnum.SIGN_UP, route(keys.signUpKey, "").enum)
    }

    @Test
    fun showGoesToItsAddressOrTheMap() {
        val show = route(keys.showKey, "", "index.home.raft")
        assertEquals(DeepLinksEnum.GO_TO_ADDRESS, show.enum)
        assertEquals("index.home.raft", show.address)
        // Without a query, show falls back to the map.
        assertEquals(DeepLinksEnum.GO_TO_MAP, route(keys.showKey, "").enum)
    }

    @Test
    fun threeWordsInThePathWinOverTheHostElseTheMap() {
        // An address in the path is used although the host is not one; an address host is used
        // when the path is empty.
        assertEquals("index.home.raft", route("example.com", "index.home.raft").address)
        assertEquals("daring.lion.race", route("daring.lion.race", "").address)
        val plain = route("example.com", "about")
        assertEquals(DeepLinksEnum.GO_TO_MAP, plain.enum)
        assertNull(plain.address)
        // A null host with a path that is not an address still goes to the map.
        assertEquals(DeepLinksEnum.GO_TO_MAP, route(null, "nothing").enum)
    }

    @Test
    fun eachCheckedLinkIsPushedToTheSubscriber() {
        val seen = mutableListOf<DeepLinksEnum>()
        // Subscribing before the checks collects both models in the order they are pushed.
        handler.getModelObservable().subscribe { seen += it.enum }
        handler.checkIntentData(keys.loginKey, "", null, keys)
        handler.checkIntentData("a.b.c", "", null, keys)
        assertEquals(listOf(DeepLinksEnum.LOGIN, DeepLinksEnum.GO_TO_ADDRESS), seen)
    }
}
