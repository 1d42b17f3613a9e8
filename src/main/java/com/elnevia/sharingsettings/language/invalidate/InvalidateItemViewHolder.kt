/*
 * Holds one data-bound language row. bind sets the row model and the callbacks, then flushes the
 * bindings at once, so a recycled row shows the new values before it is drawn.
 */
package com.elnevia.sharingsettings.language.invalidate

import android.support.v7.widget.RecyclerView
import com.elnevia.sharingsettings.databinding.InvalidateItemBinding
import com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks
import com.elnevia.sharingsettings.model.InvalidateUiModel

class InvalidateItemViewHolder(private val binding: InvalidateItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(language: InvalidateUiModel, itemCallbacks: InvalidateItemCallbacks) {
        binding.language = language
        binding.callback = itemCallbacks
        binding.executePendingBindings()
    }
}
