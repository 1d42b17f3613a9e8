package com.elnevia.mapgridoverlay.drawers

import android.os.Build
import com.elnevia.mapgridoverlay.ObjectCreatorUtils
import com.elnevia.mapgridoverlay.providers.MapObjectCreatorDelegate
import com.elnevia.mapgridoverlay.providers.MiddleBoxProvider

object GridDrawerFactory {

    /**
     * Gives the [Drawer] implementation for the current device operating system API level:
     * [GridDrawerImplApi21] on API 21 or above, [GridDrawerImpl] on anything below.
     *
     * @param mapObjectCreatorDelegate responsible to create map objects
     * @param middleBoxProvider responsible to obtain main components instances needed to the drawer
     * @param objectCreatorUtils helper passed on to the drawer
     *
     * @return new instance of [Drawer]
     */
    fun getGridDrawer(
        mapObjectCreatorDelegate: MapObjectCreatorDelegate,
        middleBoxProvider: MiddleBoxProvider,
        objectCreatorUtils: ObjectCreatorUtils
    ): Drawer =

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            /**
             * LOLLIPOP is API 21 and the check uses >=, so API 21 itself gets GridDrawerImplApi21.
             * Both branches get the same three arguments, so callers see only Drawer and need no
             * version check of their own.
             */
            GridDrawerImplApi21(mapObjectCreatorDelegate, middleBoxProvider, objectCreatorUtils)
        else GridDrawerImpl(mapObjectCreatorDelegate, middleBoxProvider, objectCreatorUtils)
}
