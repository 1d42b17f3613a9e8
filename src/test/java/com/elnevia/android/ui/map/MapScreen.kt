package com.elnevia.android.ui.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.elnevia.android.ui.main.OneChinaOutline
import com.elnevia.android.ui.onboarding.OnbEventHandler
import com.elnevia.sdkwrapper.model.W3wSDKModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** What the map screen's job tests share: the same start, idling with background work, the map and its markers. */
internal object MapScreen {
    /** Frames only as the clock moves, no tutorial left from an earlier test, the Chinese map, one China outline. */
    fun prepare() {
        ShadowChoreographer.setPaused(true)
        OnbEventHandler.onbEventListener = null
        OnbEventHandler.resetStates()
        W3wSDKModel.currentDialect = W3wSDKModel.currentConfig!!.dialects.first { it.id.startsWith("zh") }
        OneChinaOutline.settle()
    }

    fun idle(ms: Long) {
        for (i in 0 until ms / 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    fun mapView(v: View): MapView? = v as? MapView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mapView(g.getChildAt(it)) } }

    /** The markers on the map (the AMap stand-in's own list). */
    @Suppress("UNCHECKED_CAST")
    fun markers(map: AMap) =
        (AMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(map) as List<Marker>).toList()
}
