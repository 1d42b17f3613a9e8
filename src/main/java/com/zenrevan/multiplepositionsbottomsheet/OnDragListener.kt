package com.zenrevan.multiplepositionsbottomsheet

/**
 * Implemented by the controller. dragDistance is in pixels and positive when the finger moves
 * down.
 */
interface OnDragListener {
    /**
     * Emitted when user scrolls the bottom_sheet
     * @param dragDistance the drag motion user did on the bottom sheet
     */
    fun onDrag(dragDistance: Int)

    /**
     * Emitted when user stops scrolling the bottom sheet
     */
    fun onSnap()
}
