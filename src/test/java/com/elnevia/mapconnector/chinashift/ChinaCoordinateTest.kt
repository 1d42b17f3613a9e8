package com.elnevia.mapconnector.chinashift

import android.app.Application
import com.elnevia.android.ui.main.OneChinaOutline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The China rules the map rests on: which points count as mainland China (ChinaPath.geojson, with
 * Macau and Hong Kong left out) and the datum shifts used for maps in China.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChinaCoordinateTest {

    private fun loadChinaPath() {
        // ChinaPath is a process-wide object that appends on every init, so it is parsed once;
        // its reads wait for the parse.
        val started = runCatching { ChinaPath.chinaPoints }.isSuccess
        if (!started) ChinaPath.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun isInChina_mainlandOnly() {
        loadChinaPath()
        val inside = mapOf(
            "Beijing" to (39.9042 to 116.4074), "Shanghai" to (31.2304 to 121.4737),
            "Shenzhen" to (22.5431 to 114.0579), "Zhuhai" to (22.2710 to 113.5767),
            "Sanya" to (18.2528 to 109.5119), "Urumqi" to (43.8256 to 87.6168), "Lhasa" to (29.6520 to 91.1721)
        )
        val outside = mapOf(
            "Hong Kong" to (22.2800 to 114.1600), "Macau" to (22.1987 to 113.5439),
            "Taipei" to (25.0330 to 121.5654), "Pyongyang" to (39.0392 to 125.7625),
            "Hanoi" to (21.0278 to 105.8342), "Ulaanbaatar" to (47.8864 to 106.9057),
            "London" to (51.5074 to -0.1278)
        )
        inside.forEach { (name, p) -> assertTrue(name, ChinaCoordinateUtil.isInChina(p.first, p.second)) }
        outside.forEach { (name, p) -> assertFalse(name, ChinaCoordinateUtil.isInChina(p.first, p.second)) }
    }

    @Test
    fun aReadRightAfterInitGetsTheWholeOutline() {
        loadChinaPath()
        OneChinaOutline.settle()
        val points = ChinaPath.chinaPoints.size
        val areas = ChinaPath.excludedAreasPoints.size
        // Each init appends one more copy; a read started at once waits for all of it.
        ChinaPath.init(RuntimeEnvironment.getApplication())
        assertEquals(2 * points, ChinaPath.chinaPoints.size)
        assertEquals(2 * areas, ChinaPath.excludedAreasPoints.size)
        OneChinaOutline.settle()
    }

    @Test
    fun datumShifts() {
        // WGS84 -> GCJ-02 at Tian'anmen: the published shift is about +0.0014 deg N, +0.0062 deg E.
        val delta = ChinaCoordinateUtil.deltaLatLng(39.908722, 116.397499)
        assertEquals(0.0014035, delta.latitude, 1e-6)
        assertEquals(0.0062437, delta.longitude, 1e-6)

        // GCJ-02 -> BD-09 adds about 0.006 N and 0.0065 E, bent by a small rotation.
        val converter = ChinaCoordinateConverterImpl()
        val baidu = converter.convertGcjToBaiduCoordinates(39.90245, 116.42703)
        assertEquals(39.90851, baidu.latitude, 1e-5)
        assertEquals(116.43351, baidu.longitude, 1e-5)
        // WGS84 -> BD-09 goes through the (display) China shift first.
        val gcj = converter.convertToChinaCoordinates(39.915, 116.404)
        assertEquals(converter.convertGcjToBaiduCoordinates(gcj.latitude, gcj.longitude), converter.convertWgsToBaiduCoordinates(39.915, 116.404))
    }
}
