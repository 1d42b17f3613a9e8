/*
 * Keeps the locked Position as a plain mutable constructor property, null allowed.
 */
package com.elnevia.mapgridoverlay.providers

import com.elnevia.mapgridoverlay.data.Position

class LockedPositionProviderImpl(override var lockedPosition: Position?) : LockedPositionProvider {
}
