/*
 * An edit text that tells a listener when the Back key is released, before the input method gets
 * it, and still lets the key through.
 */
package com.elnevia.android.ui.inspector

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent

class CustomNameEditText : AppCompatEditText {
    private var onKeyPreImeListener: OnKeyPreImeListener? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // The listener fires only on the release of Back, so one press calls onBackPressed once.
        // With no listener set, nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            if (event.action == KeyEvent.ACTION_UP) {
                onKeyPreImeListener?.onBackPressed()
            }
        }
        // Returning false leaves the event unconsumed, so Back is still handled as usual.
        return false
    }

    fun setOnKeyPreImeListener(onKeyPreImeListener: OnKeyPreImeListener) {
        this.onKeyPreImeListener = onKeyPreImeListener
    }
}
