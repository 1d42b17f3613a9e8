/*
 * The CustomNameEditText is placed in a root FrameLayout under the id
 * NamedLocationButtonsViewHolder looks up. Building NamedLocationButtonsControllerImpl over that
 * root then wires its Done and back handlers to this input. Only the Done and back callbacks
 * append to calls, so the list records their order. The tests exercise the input filtering through
 * setText and append, and the Done action on empty and non-empty text.
 */
package com.elnevia.android.ui.inspector

import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.elnevia.android.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The custom label of the save flow: emoji refused, 25 characters at most, Done on empty goes back. */
@RunWith(RobolectricTestRunner::class)
class CustomNameRulesTest {
    private lateinit var input: CustomNameEditText
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        val root = FrameLayout(context)
        // The id must match the one the view holder finds under root, or the controller would not
        // reach this input.
        input = CustomNameEditText(context).apply { id = R.id.custom_label_input }
        root.addView(input)
        // The controller is not kept; constructing it is what attaches the handlers.
        NamedLocationButtonsControllerImpl(
            NamedLocationButtonsViewHolder(root),
            object : CustomNameKeyboardActionDoneHandler { override fun onDone() { calls += "done" } },
            object : NamedLocationButtonPressedHandler {
                override fun onBackPressed() { calls += "back" }
                override fun onHomePressed() {}
                override fun onWorkPressed() {}
                override fun onCustomPressed() {}
            })
    }

    @Test
    fun emojiAndVariationSelectorsAreRefusedWholeOtherTextIsKept() {
        // The whole text is refused, not just the emoji, so "Gym " is lost as well.
        input.setText("Gym \uD83D\uDE00")
        assertEquals("", input.text.toString())
        input.setText("1\uFE0F")
        assertEquals("", input.text.toString())
        // A combining mark is kept, so the refusal covers emoji and variation selectors rather
        // than all non-spacing marks.
        input.setText("Caf\u0301e")
        assertEquals("Caf\u0301e", input.text.toString())
        input.setText("天安门 Gym")
        assertEquals("天安门 Gym", input.text.toString())
    }

    @Test
    fun labelIsCutAtTwentyFiveCharacters() {
        // 30 characters in, the first 25 kept.
        input.setText("abcdefghijklmnopqrstuvwxyz0123")
        assertEquals("abcdefghijklmnopqrstuvwxy", input.text.toString())
        // Text appended after the cap is cut too, leaving 25 characters.
        input.append("more")
        assertEquals(25, input.text.toString().length)
    }

    @Test
    fun doneSavesAnEnteredNameAndGoesBackOnAnEmptyOne() {
        // Done on the empty input goes back. Done after a name is entered calls the Done handler,
        // hence "back" before "done".
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        input.setText("Home gym")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf("back", "done"), calls)
    }
}
