package com.elnevia.sharingsettings.bottomsheet.model

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.bottomsheet.BottomSheetState

/**
 * Holds resource ids for one sheet; R.string.empty as negative text means no negative button.
 */
abstract class BottomSheetModel(
  val state: BottomSheetState,
  @DrawableRes val icon: Int,
  @StringRes val message: Int,
  @StringRes val negativeText: Int,
  @StringRes val positiveText: Int
) {
  /*
  * There are many cases where instead of a text resource a generated text is required.
  * messageParams enables us to provide parameters to any message in order to generate getMessage
  * on the fly
  * */
  var messageParams: Array<String>? = null

  fun getMessage(context: Context): String {
    val params = messageParams
    // Null params returns the plain string; an empty array still formats the string with no
    // arguments.
    return if (params == null) context.getString(message) else context.getString(message, *params)
  }

  fun getNegativeBtnText(context: Context): String = context.getString(negativeText)

  fun hasNegativeButton(): Boolean {
    // Only the negative text marks whether a second button exists.
    return negativeText != R.string.empty
  }

  fun getPositiveButtonMarginStart(context: Context): Int {
    // The margin separates the two buttons; a lone positive button gets 0.
    return if (hasNegativeButton()) context.resources.getDimensionPixelSize(R.dimen.margin_xx_small)
    else 0
  }
}
