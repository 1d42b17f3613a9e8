/*
 * A MapDrawer is built with four counting drawers and a snapshot provider whose zoom the test
 * sets, so each test chooses a zoom, calls draw and reads which drawers drew or were reset. The
 * visible region is a fixed box, 0.0005 degrees of latitude and 0.0004 of longitude on each side
 * of the center, and SquareGrid supplies the squares. Drawing happens off the test thread, so
 * waitFor polls the counters. setUp waits out the reset MapDrawer does when it starts, then zeroes
 * every counter. A callback counts grid-drawn events.
 */
package com.elnevia.mapgridoverlay.drawers

import com.elnevia.mapgridoverlay.SquareGrid
import com.elnevia.mapgridoverlay.data.Box
import com.elnevia.mapgridoverlay.data.CenterIcon
import com.elnevia.mapgridoverlay.data.GridConfiguration
import com.elnevia.mapgridoverlay.data.MapSnapshot
import com.elnevia.mapgridoverlay.data.Position
import com.elnevia.mapgridoverlay.data.VisibleRegionSnapshot
import com.elnevia.mapgridoverlay.data.ZoomLevels
import com.elnevia.mapgridoverlay.providers.GridAnalyticsCallback
import com.elnevia.mapgridoverlay.providers.LockedPositionProviderImpl
import com.elnevia.mapgridoverlay.providers.SnapshotProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.concurrent.atomic.AtomicInteger

/**
 * MapDrawer's choice of drawers by zoom (the app's levels: grid from 18, middle square from 19,
 * bull's-eye from 20). Each draw runs on its own thread, so each check waits for the drawer call
 * that ends the draw.
 */
class MapDrawerTest {
    /**
     * Counters are atomic because the calls come from the drawing threads; update does nothing.
     */
    private class CountingDrawer : Drawer {
        val draws = AtomicInteger()
        val resets = AtomicInteger()
        override fun update(mapSnapshot: MapSnapshot) {}
        override fun reset(mapSnapshot: MapSnapshot) { resets.incrementAndGet() }
        override fun draw(middleBox: Box, mapSnapshot: MapSnapshot) { draws.incrementAndGet() }
    }

    private val center = Position(39.9087, 116.3975)
    private val grid = CountingDrawer()
    private val bullsEye = CountingDrawer()
    private val middle = CountingDrawer()
    private val middleSquare = CountingDrawer()
    private val gridDrawnEvents = AtomicInteger()
    /**
     * Volatile because the snapshot getter runs on the drawing thread, and it must see the zoom
     * set just before draw.
     */
    @Volatile private var zoom = 15.0
    private lateinit var mapDrawer: MapDrawer

    @Before
    fun setUp() {
        val snapshots = object : SnapshotProvider {
            // A getter, so each snapshot read picks up the current zoom.
            override val mapSnapshot get() = MapSnapshot(true, zoom)
            override val regionSnapshot get() = VisibleRegionSnapshot(
                Position(center.latitude - 0.0005, center.longitude - 0.0004),
                Position(center.latitude + 0.0005, center.longitude - 0.0004),
                Position(center.latitude - 0.0005, center.longitude + 0.0004),
                Position(center.latitude + 0.0005, center.longitude + 0.0004)
            )
        }
        // The first three zoom levels, 18, 19 and 20, are the grid, middle-square and bull's-eye
        // thresholds the tests cross.
        mapDrawer = MapDrawer(
            SquareGrid(), LockedPositionProviderImpl(null),
            GridConfiguration(CenterIcon(1, 2, 3), ZoomLevels(18f, 19f, 20f, 60f)),
            bullsEye, grid, middle, middleSquare, snapshots
        )
        mapDrawer.setCallback(object : GridAnalyticsCallback {
            override fun onGridDrawn() { gridDrawnEvents.incrementAndGet() }
        })
        // Waits until the middle drawer has its one start-up reset, then zeroes all counters so
        // each test counts only its own calls.
        waitFor { middle.resets.get() == 1 } // the start-up reset
        listOf(grid, bullsEye, middle, middleSquare).forEach { it.draws.set(0); it.resets.set(0) }
    }

    /**
     * Polls every 5 ms; after 5 s check throws an IllegalStateException with the message "timed
     * out" rather than hanging the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    /**
     * Draw counts in the order grid, bull's-eye, middle, middle square, which is the order of the
     * expected lists.
     */
    private fun counts() = listOf(grid, bullsEye, middle, middleSquare).map { it.draws.get() }

    @Test
    fun zoomBands_chooseTheDrawers() {
        // Below 18, no drawer draws and three of them are reset.
        zoom = 17.9
        mapDrawer.draw(center)
        waitFor { middleSquare.resets.get() == 1 && grid.resets.get() == 1 && bullsEye.resets.get() == 1 }
        assertEquals(listOf(0, 0, 0, 0), counts())

        zoom = 18.0 // grid only; bull's-eye and middle square are cleared
        mapDrawer.draw(center)
        // The middle square's second reset marks the end of the draw at 18.
        waitFor { middleSquare.resets.get() == 2 }
        assertEquals(listOf(1, 0, 0, 0), counts())
        assertEquals(2, bullsEye.resets.get())

        zoom = 19.0 // grid, middle square and middle
        mapDrawer.draw(center)
        // At 19 the middle and middle-square drawers draw once each, and grid's total reaches 2.
        waitFor { middle.draws.get() == 1 }
        assertEquals(listOf(2, 0, 1, 1), counts())

        zoom = 20.0 // and the bull's-eye
        mapDrawer.draw(center)
        // At 20 all four draw, giving totals 3, 1, 2, 2.
        waitFor { middle.draws.get() == 2 }
        assertEquals(listOf(3, 1, 2, 2), counts())
    }

    @Test
    fun gridDrawnEvent_firesOncePerRiseToGridZoom() {
        // 18.5 rises from 15 into grid zoom, 19.5 stays above it, 17.0 drops below and 18.5 rises
        // again: two rises, so two events.
        for (z in listOf(18.5, 19.5, 17.0, 18.5)) {
            zoom = z
            val resetsBefore = middleSquare.resets.get()
            val drawsBefore = middleSquare.draws.get()
            mapDrawer.draw(center)
            // every draw ends by drawing or clearing the middle square
            waitFor { middleSquare.resets.get() > resetsBefore || middleSquare.draws.get() > drawsBefore }
        }
        assertEquals(2, gridDrawnEvents.get())
    }

    @Test
    fun specialPlaces_onlyThoseInViewGetABox() {
        // The first place is 0.0003 degrees north of the center, inside the region's 0.0005; the
        // second is 0.01 north, outside it.
        mapDrawer.setSpecialPlaces(
            listOf(Position(center.latitude + 0.0003, center.longitude), Position(center.latitude + 0.01, center.longitude))
        )
        zoom = 19.5
        mapDrawer.draw(center)
        // At 19.5 the middle drawer draws once for the center and once for the place in view; the
        // pause gives any extra draw time to show up.
        waitFor { middle.draws.get() >= 2 }
        Thread.sleep(50)
        assertEquals(2, middle.draws.get())

        zoom = 19.5
        mapDrawer.draw(Position(center.latitude + 0.01, center.longitude)) // the pin itself out of view: nothing
        Thread.sleep(100)
        // Totals are unchanged after the second draw: grid and middle square once each, middle
        // twice.
        assertEquals(listOf(1, 0, 2, 1), counts())
    }
}
