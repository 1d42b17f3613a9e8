/*
 * Robolectric tests of OfflineSyncManager replaying requests queued in RequestRealmServiceImpl
 * against the server of AccountsServerRule. Each test logs in or not, queues save or remove
 * requests, runs sync() and checks how the replay ended, what is left in the queue and what the
 * server's saved-locations list holds. withServerAnswering points the app's endpoint property at a
 * throwaway loopback server with a fixed status for the span of a block, then puts back the rule's
 * URL.
 */
package com.elnevia.android.offlinesync

import com.elnevia.android.W3WApplication
import com.elnevia.android.realm.LocationRealmService
import com.elnevia.android.realm.request.RequestRealmServiceImpl
import com.elnevia.networkmodule.W3wApiImpl
import com.elnevia.sdkwrapper.W3wSdk
import com.elnevia.usermanagement.AccountsServerRule
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL

/** The offline queue (RequestRealm) replayed by OfflineSyncManager against the accounts stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = W3WApplication::class)
class OfflineSyncManagerTest {
    @get:Rule
    val accounts = AccountsServerRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val queue = RequestRealmServiceImpl()
    /**
     * Read anew on each use: the engine's map language decides the words, so tests compare against
     * whatever address it returns, not a fixed string.
     */
    private val words get() = W3wSdk.getInstance().reverseGeocode(39.9087, 116.3975, W3wSdk.getInstance().getMapLanguage())!!

    /** Runs one replay and returns how it ended: "done" or "error". */
    private fun sync(): String {
        // Empty means the replay has not ended yet; waitFor below polls until one of the callbacks
        // sets it.
        var end = ""
        val manager = OfflineSyncManager.getInstance(app)
        manager.addLocationSyncCallback(object : OfflineSyncManager.LocationSyncCallback {
            // Each callback removes itself, so callbacks added by earlier sync() calls on the
            // shared manager do not fire again.
            override fun onSyncCompleted() { end = "done"; manager.removeLocationSyncCallback(this) }
            override fun onSyncError(throwable: Throwable) { end = "error"; manager.removeLocationSyncCallback(this) }
        })
        manager.syncOfflineLocations()
        AccountsServerRule.waitFor { end.isNotEmpty() }
        return end
    }

    private fun onServer(token: String) =
        URL(accounts.server.url() + "saved-locations?auth_token=$token&page=1&per_page=100").readText()

    /** Runs [block] with the app's endpoint on a loopback server that answers every call with [status] and no body. */
    private fun withServerAnswering(status: Int, block: () -> Unit) {
        // Port 0 lets the system choose a free port; the port actually bound is read back from
        // server.address when building the endpoint URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A response length of -1 sends the headers with no body, so every path gets only the
        // status code.
        server.createContext("/") { it.sendResponseHeaders(status, -1); it.close() }
        server.start()
        try {
            System.setProperty(W3wApiImpl.ENDPOINT_PROPERTY, "http://127.0.0.1:${server.address.port}/accounts/v1/")
            block()
        } finally {
            // In finally, so the rule's endpoint is restored even when an assertion inside block
            // fails and later syncs reach the accounts server again.
            server.stop(0)
            System.setProperty(W3wApiImpl.ENDPOINT_PROPERTY, accounts.server.url())
        }
    }

    @Test
    fun queuedRequestsAreSentAndAnsweredOnesDropped() {
        val user = accounts.logIn("ada@example.com", "Secret123!")
        queue.addSaveRequest(words, "Gym", 39.9087, 116.3975, "CN", LocationType.CUSTOM.type)
        queue.addRemoveRequest("index.home.raft", "Old", "no-such-id")   // the server answers 404
        // The remove answered with 404 still counts as handled: the replay ends "done" and the
        // queue is emptied along with the sent save.
        assertEquals("done", sync())
        assertTrue(queue.getAllRequests().isEmpty())
        assertTrue(onServer(user.authToken!!).contains(words))
        // The place is stored with the id the server gave it.
        assertFalse(LocationRealmService(app).getSavedLocation(words)!!.id.isNullOrEmpty())
    }

    @Test
    fun aSaveMadeWhileTheServerFailsIsKeptAndSentLater() {
        val user = accounts.logIn("ada@example.com", "Secret123!")
        withServerAnswering(503) {
            queue.addSaveRequest(words, "Gym", 39.9087, 116.3975, "CN", LocationType.CUSTOM.type)
            // With 503 the replay ends in error and the save stays queued, as the only entry.
            assertEquals("error", sync())
            assertEquals(listOf(words), queue.getAllRequests().map { it.threeWordAddress })
        }
        // The app starts again: a new manager, built for the server now set.
        OfflineSyncManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The same queue, now against the accounts server: the kept save is sent and leaves the
        // queue.
        assertEquals("done", sync())
        assertTrue(queue.getAllRequests().isEmpty())
        assertTrue(onServer(user.authToken!!).contains(words))
    }

    @Test
    fun aSaveAnsweredWithAnEmptyBodyEndsTheSync() {
        accounts.logIn("ada@example.com", "Secret123!")
        withServerAnswering(204) {
            queue.addSaveRequest(words, "Gym", 39.9087, 116.3975, "CN", LocationType.CUSTOM.type)
            // A 204 with no body still ends the replay as "done" and empties the queue.
            assertEquals("done", sync())
            assertTrue(queue.getAllRequests().isEmpty())
        }
    }

    @Test
    fun withNoUserTheQueueIsKept() {
        queue.addSaveRequest(words, "Gym", 39.9087, 116.3975, "CN", LocationType.CUSTOM.type)
        // With no logged-in user the replay still reports "done" but the single queued save stays.
        assertEquals("done", sync())
        assertEquals(1, queue.getAllRequests().size)
    }
}
