package com.elnevia.android.ui.main

import android.os.Looper
import com.elnevia.mapconnector.chinashift.ChinaPath
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * W3WApplication.onCreate runs again for every test of this JVM, and each ChinaPath.init appends one
 * more copy of the outline (on a phone it runs once), which flips isInChina. Once the parse has
 * settled, the repeated copies are dropped again.
 */
internal object OneChinaOutline {
    private fun <T> keepOnePeriod(list: MutableList<T>, same: (T, T) -> Boolean) {
        val n = list.size
        val period = (1..n).first { p -> n % p == 0 && (0 until n).all { same(list[it], list[it % p]) } }
        while (list.size > period) list.removeAt(list.size - 1)
    }

    fun settle() {
        var last = -1
        var stableSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - stableSince < 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val size = try { ChinaPath.chinaPoints.size } catch (e: RuntimeException) { -1 }
            if (size != last || size <= 0) { last = size; stableSince = System.currentTimeMillis() }
            Thread.sleep(20)
        }
        keepOnePeriod(ChinaPath.chinaPoints) { a, b -> a.latitude == b.latitude && a.longitude == b.longitude }
        keepOnePeriod(ChinaPath.excludedAreasPoints) { a, b -> a.size == b.size && a.indices.all { a[it].latitude == b[it].latitude && a[it].longitude == b[it].longitude } }
    }
}
