/*
 * Base controller for a data-bound bottom sheet. It keeps a list of models, assigns the one
 * matching a requested state to binding.model, and registers itself as the binding's button
 * callback. Show and hide are passed on to BottomSlideAnimator. Subclasses supply the click
 * handlers and register models through stateList.
 */
package com.elnevia.sharingsettings.bottomsheet

import com.elnevia.sharingsettings.bottomsheet.model.BottomSheetModel
import com.elnevia.sharingsettings.bottomsheet.model.EmptyModel
import com.elnevia.sharingsettings.databinding.BottomSheetContentBinding
import com.elnevia.sharingsettings.util.BottomSlideAnimator

abstract class BottomSheetHandler constructor(private val binding: BottomSheetContentBinding) :
  BottomSheetButtonsCallback {

  /**
   * Lookup is by first match, so if two models share a state, the one added first wins.
   */
  private val mutableStateList = arrayListOf<BottomSheetModel>()
  /**
   * The same list, not a copy: subclasses register their models through it.
   */
  val stateList : MutableList<BottomSheetModel>
    get() = mutableStateList

  private val bottomSlideAnimator = BottomSlideAnimator(binding.root)

  init {
    // EmptyModel has to be registered before the changeState call below, or EMPTY would find no
    // model and binding.model would be null.
    mutableStateList.add(EmptyModel())
    changeState(BottomSheetState.EMPTY)
    // init buttons callback
    binding.callback = this
  }

  /**
   * If no registered model matches the state, binding.model becomes null. Params overwrite the
   * model's previous messageParams, and calling with no params stores an empty array, not null.
   */
  fun changeState(state: BottomSheetState, vararg params: String) {
    binding.model = mutableStateList.firstOrNull {
      it.state ==  state
    }?.apply {
      this.messageParams = arrayOf(*params)
    }
  }

  @JvmOverloads
  fun show(delay: Long = 0) {
    bottomSlideAnimator.show(delay)
  }

  @JvmOverloads
  fun hide(delay: Long = 0) {
    bottomSlideAnimator.hide(delay)
  }

  /**
   * isShown is false whenever the root or any of its ancestors is not visible.
   */
  fun isVisible(): Boolean {
    return binding.root.isShown
  }

}
