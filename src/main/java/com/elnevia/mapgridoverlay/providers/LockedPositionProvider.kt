/*
 * Exposes a nullable Position that callers can both read and replace.
 */
package com.elnevia.mapgridoverlay.providers

import com.elnevia.mapgridoverlay.data.Position

interface LockedPositionProvider {
    var lockedPosition: Position?
}
