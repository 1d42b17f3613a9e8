/*
 * Connects a row of named-location buttons and a custom-name text field to optional handlers, all
 * from the constructor. The view holder supplies the views. Clicks on the home, work and custom
 * buttons go straight to the button handler. The field's keyboard actions and pre-IME back key go
 * to either the done handler or the button handler's back callback. Text entered in the field
 * passes the emoji check first and then the length cap, and the getters and setters read the field
 * and write the separate custom label.
 */
package com.elnevia.android.ui.inspector

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.TextView

class NamedLocationButtonsControllerImpl(
    private val viewHolder: NamedLocationButtonsViewHolder,
    private val keyboardActionDoneHandler: CustomNameKeyboardActionDoneHandler?,
    private val buttonPressedActionHandler: NamedLocationButtonPressedHandler?
) :
    NamedLocationButtonsController {

    /**
     * The length filter counts UTF-16 chars, so a character stored as a surrogate pair uses two of
     * these 25.
     */
    private val CUSTOM_NAME_MAX_LENGTH = 25

    // Rejects the whole input if it contains emoji-like characters
    private var emojiFilter = object : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int,
            dend: Int
        ): String? {
            var char: Char
            var type: Int
            for (index in start until end) {
                char = source[index]
                type = Character.getType(char)

                // A surrogate half means a character outside the basic plane, so each such
                // character is refused. Returning "" drops the entire inserted range, so pasting
                // two letters plus one such character inserts nothing.
                if (type == Character.SURROGATE.toInt()) return ""
                if (type == Character.OTHER_SYMBOL.toInt()) return ""
                if (type == Character.NON_SPACING_MARK.toInt() && char in '\uFE00'..'\uFE0F') return ""
            }
            // Returning null tells Android to keep the source text as given.
            return null
        }
    }

    private var lengthFilter = InputFilter.LengthFilter(CUSTOM_NAME_MAX_LENGTH)

    init {
        viewHolder.customLabelInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    IME_ACTION_DONE -> {
                        // The !! holds because this listener is only set when customLabelInput is
                        // non-null and the property is a val. Pressing Done on an empty field is
                        // handled the same as backing out.
                        if (!TextUtils.isEmpty(viewHolder.customLabelInput!!.text.toString())) {
                            keyboardActionDoneHandler?.onDone()
                        } else {
                            this@NamedLocationButtonsControllerImpl.buttonPressedActionHandler?.onBackPressed()
                        }
                    }
                }
                // Returning true consumes every editor action, including actions other than Done.
                return true
            }
        })
        viewHolder.customLabelInput?.setOnKeyPreImeListener(object : OnKeyPreImeListener {
            override fun onBackPressed() {
                buttonPressedActionHandler?.onBackPressed()
            }
        })
        // Android runs filters in array order, so emoji are rejected before the length is checked.
        viewHolder.customLabelInput?.filters = arrayOf(emojiFilter, lengthFilter)
        viewHolder.homeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                buttonPressedActionHandler?.onHomePressed()
            }
        })
        viewHolder.workButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                buttonPressedActionHandler?.onWorkPressed()
            }
        })
        viewHolder.customButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                buttonPressedActionHandler?.onCustomPressed()
            }
        })
    }

    /**
     * With no input view this returns the string "null", because toString on a null receiver gives
     * that.
     */
    override fun getTextInput(): String =
        viewHolder.customLabelInput?.text.toString()

    override fun setTextInput(value: String) {
    }

    override fun getCustomName(): String =
        viewHolder.customLabel?.text.toString()

    override fun setCustomName(value: String) {
        viewHolder.customLabel?.text = value
    }
}
