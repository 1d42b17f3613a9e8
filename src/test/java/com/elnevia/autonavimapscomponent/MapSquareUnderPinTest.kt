/*
 * Shows the map fragment from MapFrameworkFactory in a bare FragmentActivity and waits for its
 * MapWrapper. It attaches a listener that logs camera and tap events as strings, and moves the
 * camera to a fixed point at zoom 19.5 before each test. The first test builds a MapDrawer over a
 * PointsKeeper and redraws on every camera move. It then drags the map with synthetic touches and
 * checks the logged events and the square and grid lines drawn around the new target. The second
 * test checks the visible region, marker and map taps, and switching the map type.
 */
package com.elnevia.autonavimapscomponent

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import com.elnevia.android.ui.map.MapObjectCreatorDelegateImpl
import com.elnevia.mapconnector.callbacks.MapReadyCallback
import com.elnevia.mapconnector.model.LatLngLocation
import com.elnevia.mapconnector.model.MarkerConfiguration
import com.elnevia.mapconnector.provider.MapEventListener
import com.elnevia.mapconnector.provider.MapObjectCreator
import com.elnevia.mapconnector.wrappers.MapFragmentWrapper
import com.elnevia.mapconnector.wrappers.MapWrapper
import com.elnevia.mapfactory.MapFrameworkFactory
import com.elnevia.mapgridoverlay.ObjectCreatorUtils
import com.elnevia.mapgridoverlay.SquareGrid
import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.CenterIcon
import com.elnevia.mapgridoverlay.data.GridConfiguration
import com.elnevia.mapgridoverlay.data.MapSnapshot
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.data.VisibleRegionSnapshot
import com.elnevia.mapgridoverlay.data.ZoomLevels
import com.elnevia.mapgridoverlay.drawers.BullsEyeDrawerImpl
import com.elnevia.mapgridoverlay.drawers.GridDrawerFactory
import com.elnevia.mapgridoverlay.drawers.MapDrawer
import com.elnevia.mapgridoverlay.drawers.MiddleDrawerImpl
import com.elnevia.mapgridoverlay.drawers.MiddleSquareDrawerImpl
import com.elnevia.mapgridoverlay.providers.LabelProvider
import com.elnevia.mapgridoverlay.providers.LockedPositionProviderImpl
import com.elnevia.mapgridoverlay.providers.SnapshotProvider
import com.elnevia.mapgridoverlay.wrappers.MiddleBoxProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * The map of this flavour (AMap, from MapFrameworkFactory) in its fragment: camera moves and taps
 * come out as MapEventListener events, and the grid drawers draw the square under the pin through
 * the map's MapObjectCreator. The grid of squares comes from a test grid in place of the engine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapSquareUnderPinTest {
    private val tiananmen = LatLngLocation(39.9087, 116.3975)
    /**
     * Event log that recorder writes and both tests read; it is cleared before each checked
     * action.
     */
    private val events = mutableListOf<String>()
    private lateinit var fragmentWrapper: MapFragmentWrapper
    private lateinit var map: MapWrapper
    private lateinit var mapView: View

    /** Passes everything to the map's own creator and keeps the last points of each shape. */
    private class PointsKeeper(real: MapObjectCreator) : MapObjectCreator by real {
        /**
         * Delegation alone gives no handle on the wrapped creator, so the overrides keep one here.
         */
        private val real = real
        /**
         * Keyed by shape id, so each redraw of a shape replaces its stored points rather than
         * adding to them.
         */
        val polygons = ConcurrentHashMap<String, List<LatLngLocation>>()
        val polylines = ConcurrentHashMap<String, List<LatLngLocation>>()
        override fun updatePolygonPoints(id: String, points: List<LatLngLocation>) {
            // A copy is stored so later changes to the caller's list do not alter what the test
            // reads; the call then goes on to the map.
            polygons[id] = points.toList()
            real.updatePolygonPoints(id, points)
        }
        override fun updatePolylinePoints(id: String, points: List<LatLngLocation>) {
            polylines[id] = points.toList()
            real.updatePolylinePoints(id, points)
        }
    }

    /**
     * A camera start also records whether the move was programmatic.
     */
    private val recorder = object : MapEventListener {
        override fun onCameraMove() { events.add("move") }
        override fun onCameraMoveStarted(isProgrammatic: Boolean) { events.add("started programmatic=$isProgrammatic") }
        override fun onCameraIdle() { events.add("idle") }
        override fun onMapClick(position: LatLngLocation) { events.add("click") }
        override fun onMarkerClick(id: String) { events.add("marker $id") }
    }

    /**
     * Moves the main looper's clock on by 20 ms, running whatever falls due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Before
    fun showMap() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragmentWrapper = MapFrameworkFactory.getMapFragmentWrapper()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragmentWrapper.getFragment()).commitNow()
        var ready: MapWrapper? = null
        fragmentWrapper.getMapAsync(object : MapReadyCallback {
            override fun onMapReady(map: MapWrapper) { ready = map }
        })
        // The ready callback comes through the main looper, so ready stays null until this idle,
        // and the !! fails at once if it never came.
        idle()
        map = ready!!
        assertEquals(map, fragmentWrapper.getMap())
        mapView = fragmentWrapper.getFragment().view!!
        // A zero-size view would give no visible region and no place to touch.
        assertTrue(mapView.width > 0 && mapView.height > 0)
        map.mapEventListener = recorder
        // This move produces the programmatic start and idle events that the first test expects.
        map.moveCamera(tiananmen, 19.5)
        idle()
    }

    private fun touch(action: Int, x: Float, y: Float) {
        // Down time and event time are both now, with no meta state, and the event goes straight
        // to the map view.
        val now = SystemClock.uptimeMillis()
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun panningTheMap_drawsTheSquareUnderThePin() {
        // So far only the setup's camera move has been logged.
        assertEquals(listOf("started programmatic=true", "idle"), events)
        assertTrue(map.target.isCloseTo(tiananmen, 1e-6))
        assertEquals(19.5, map.zoom, 1e-6)

        // The screen's part (MapFragment/MapHandler): a grid drawer set up as the app does, drawing
        // at the camera's target while the camera moves.
        val keeper = PointsKeeper(map.objectCreator)
        // The drawers reach the map only through this delegate, so every polygon and polyline they
        // update passes through keeper.
        val delegate = MapObjectCreatorDelegateImpl(keeper)
        val utils = ObjectCreatorUtils()
        val grid = SquareGrid()
        val configuration = GridConfiguration(CenterIcon(1, 2, 3), ZoomLevels(18f, 19f, 20f, 60f))
        // Every box gets label resource 1.
        val labels = object : LabelProvider { override fun getResourceFor(box: Box?, mapSnapshot: MapSnapshot) = 1 }
        val snapshots = object : SnapshotProvider {
            // Read on each draw, so the drawers see the current map type, zoom and visible
            // corners.
            override val mapSnapshot get() = MapSnapshot(map.isMapNormal, map.zoom)
            override val regionSnapshot: VisibleRegionSnapshot get() {
                val r = map.projectionProvider.getProjection().getVisibleRegion()
                fun p(l: LatLngLocation) = Position(l.latitude, l.longitude)
                // The corners are passed as near left, far left, near right, far right, each
                // converted from LatLngLocation to Position.
                return VisibleRegionSnapshot(p(r.nearLeft), p(r.farLeft), p(r.nearRight), p(r.farRight))
            }
        }
        val mapDrawer = MapDrawer(
            grid, LockedPositionProviderImpl(null), configuration, BullsEyeDrawerImpl(delegate, false, utils),
            GridDrawerFactory.getGridDrawer(delegate, MiddleBoxProviderImpl(grid), utils),
            MiddleDrawerImpl(delegate, configuration, labels, utils), MiddleSquareDrawerImpl(delegate, utils, configuration),
            snapshots
        )
        // Each camera move is still logged and then redrawn at the current target; every other
        // event goes straight to recorder.
        map.mapEventListener = object : MapEventListener by recorder {
            override fun onCameraMove() {
                recorder.onCameraMove()
                mapDrawer.draw(Position(map.target.latitude, map.target.longitude))
            }
        }
        // Drops the setup's events so only the drag's are checked.
        events.clear()

        // A drag 100 px to the left moves the map east.
        touch(MotionEvent.ACTION_DOWN, 160f, 200f)
        // The finger moves from x 160 to 130 and then to 60, at a constant y of 200.
        touch(MotionEvent.ACTION_MOVE, 130f, 200f)
        touch(MotionEvent.ACTION_MOVE, 60f, 200f)
        touch(MotionEvent.ACTION_UP, 60f, 200f)
        // A user drag logs one non-programmatic start, a move and an idle, so the drawer has run
        // at least once.
        assertEquals(listOf("started programmatic=false", "move", "idle"), events)
        val target = map.target
        assertTrue(target.longitude > tiananmen.longitude)
        // A purely horizontal drag leaves the latitude unchanged to within 1e-9.
        assertEquals(tiananmen.latitude, target.latitude, 1e-9)

        // The middle square: one STEP-sized square around the target.
        var square: List<LatLngLocation>? = null
        val end = System.currentTimeMillis() + 5000
        // Polls, with sleeps and looper idling, for up to five seconds; the first polygon with
        // five points is taken as the middle square.
        while (square == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
            square = keeper.polygons.values.firstOrNull { it.size == 5 }
        }
        assertNotNull("no middle square drawn", square)
        val lats = square!!.map { it.latitude }
        val lngs = square.map { it.longitude }
        // The latitude span and the longitude span of its points both equal SquareGrid.STEP, and
        // the target lies inside them.
        assertEquals(SquareGrid.STEP, lats.max() - lats.min(), 1e-9)
        assertEquals(SquareGrid.STEP, lngs.max() - lngs.min(), 1e-9)
        assertTrue(target.latitude in lats.min()..lats.max() && target.longitude in lngs.min()..lngs.max())
        // and the grid lines around it
        assertTrue(keeper.polylines.values.any { it.size > 20 })
    }

    @Test
    fun visibleRegionAndTaps() {
        // The corners come from the projection at the setup camera: zoom 19.5 around the fixed
        // point.
        val region = map.projectionProvider.getProjection().getVisibleRegion()
        assertEquals(true, region.contains(tiananmen))
        // A point 0.01 degrees of longitude to the east already lies outside the region at this
        // zoom.
        assertEquals(false, region.contains(LatLngLocation(tiananmen.latitude, tiananmen.longitude + 0.01)))
        assertTrue(region.nearLeft.latitude < region.farLeft.latitude)
        assertTrue(region.nearLeft.longitude < region.nearRight.longitude)
        // The midpoint of the left edge's latitudes equals the target latitude, so the target is
        // centred vertically.
        assertTrue(abs((region.farLeft.latitude + region.nearLeft.latitude) / 2 - tiananmen.latitude) < 1e-6)

        // A marker at the target answers a tap at the middle of the map with the creator's id.
        val id = map.objectCreator.createMarker(
            MarkerConfiguration(null, tiananmen, 0.5f, 1f, 1f, null, null), 0
        )
        // Idling lets the marker be added before the taps are sent.
        idle()
        events.clear()
        val middleX = mapView.width / 2f
        val middleY = mapView.height / 2f
        // The first tap is at the view's centre, over the marker at the target; the second is 5 px
        // in from the top-left corner, away from it.
        touch(MotionEvent.ACTION_DOWN, middleX, middleY)
        touch(MotionEvent.ACTION_UP, middleX, middleY)
        touch(MotionEvent.ACTION_DOWN, 5f, 5f)
        touch(MotionEvent.ACTION_UP, 5f, 5f)
        // The marker tap reports the id that createMarker returned, and the corner tap reports a
        // plain map click, in that order.
        assertEquals(listOf("marker $id", "click"), events)

        // The satellite map.
        map.isMapNormal = false
        // The change can be read back at once, without idling the looper.
        assertFalse(map.isMapNormal)
    }
}
