/*
 * Each test opens the store with the app's own configuration and a fresh RequestRealmServiceImpl.
 * It then drives addSaveRequest, addRemoveRequest and deleteRequest, and reads the queue back
 * through getAllRequests and getFirstRequest. The assertions pin down the queue's rules. Requests
 * come out in the order they were added. An address holds at most one request, and a later request
 * replaces the pending one. A pending place id wins over the one passed in. A remove for a save
 * that has no place id yet cancels the save instead of being queued.
 */
package com.elnevia.android.realm.request

import com.elnevia.android.offlinesync.LocationType
import com.elnevia.android.realm.W3wRealmConfiguration
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The queue of save/remove requests kept while offline, through RequestRealmServiceImpl on the
 * store W3WApplication opens.
 */
@RunWith(RobolectricTestRunner::class)
class RequestRealmServiceImplTest {

    private val home = "index.home.raft"
    private val gym = "filled.count.soap"
    private lateinit var service: RequestRealmServiceImpl

    @Before
    fun openStore() {
        // As W3WApplication.onCreate does.
        Realm.init(RuntimeEnvironment.getApplication())
        // Using the app's configuration means the schema and any migration are exactly those the
        // app runs.
        Realm.setDefaultConfiguration(W3wRealmConfiguration.getConfiguration())
        service = RequestRealmServiceImpl()
    }

    @Test
    fun queuedRequestsAreReplayedOldestFirst() {
        // Two different addresses, so both stay queued; the save is added first and is therefore
        // the head.
        service.addSaveRequest(home, "Home", 51.52, -0.19, "GB", LocationType.HOME.type)
        service.addRemoveRequest(gym, "Gym", "place-7")

        assertEquals(listOf(home, gym), service.getAllRequests().map { it.threeWordAddress })
        val first = service.getFirstRequest()!!
        assertEquals(RequestType.SAVE.getOperation(), first.operation)
        assertEquals(51.52, first.latitude, 0.0)
        // Deleting the head by address makes the remove request the new first request.
        service.deleteRequest(first.threeWordAddress)

        val next = service.getFirstRequest()!!
        assertEquals(gym, next.threeWordAddress)
        assertEquals(RequestType.REMOVE.getOperation(), next.operation)
        assertEquals("place-7", next.placeId)
        service.deleteRequest(next.threeWordAddress)
        // getFirstRequest returns null once the queue is empty; the !! calls above depend on it
        // being non-empty.
        assertNull(service.getFirstRequest())
    }

    @Test
    fun aPendingPlaceIdCarriesThroughLaterRequestsForTheSameAddress() {
        service.addRemoveRequest(home, "Home", "place-1")
        // A save replaces the pending remove (one request per address) and keeps its place id.
        service.addSaveRequest(home, "House", 1.5, 2.5, "GB", LocationType.CUSTOM.type)
        var all = service.getAllRequests()
        assertEquals(1, all.size)
        assertEquals(RequestType.SAVE.getOperation(), all[0].operation)
        assertEquals("House", all[0].label)
        // The save keeps "place-1" from the remove it replaced; a fresh save has an empty place
        // id, as the third test shows.
        assertEquals("place-1", all[0].placeId)

        // A remove takes the pending place id over the one passed, and blanks the location.
        service.addRemoveRequest(home, "House", "place-other")
        all = service.getAllRequests()
        assertEquals(1, all.size)
        assertEquals(RequestType.REMOVE.getOperation(), all[0].operation)
        assertEquals("place-1", all[0].placeId)
        assertEquals(0.0, all[0].latitude, 0.0)
        assertEquals("", all[0].countryCode)
        // The remove resets the location type to 0 along with latitude and country code.
        assertEquals(0, all[0].locationType)
    }

    @Test
    fun removingAPlaceNeverSentDropsItsSaveAndQueuesNothing() {
        service.addSaveRequest(gym, "Gym", 1.0, 2.0, "GB", LocationType.CUSTOM.type)
        // An empty place id marks a save whose address has not been sent yet.
        assertEquals("", service.getFirstRequest()!!.placeId)

        // Because the pending save has an empty place id, this remove deletes it and queues
        // nothing, even though "place-9" is passed.
        service.addRemoveRequest(gym, "Gym", "place-9")
        assertTrue(service.getAllRequests().isEmpty())

        // Deleting an address with nothing queued leaves the queue as it is.
        service.addSaveRequest(home, "Home", 1.0, 2.0, "GB", LocationType.HOME.type)
        service.deleteRequest(gym)
        assertEquals(listOf(home), service.getAllRequests().map { it.threeWordAddress })
    }
}
