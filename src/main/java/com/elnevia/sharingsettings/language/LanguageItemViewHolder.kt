/*
 * Binds one LanguageUiModel and the shared selection callback into a data-bound row, and marks the
 * row view selected when the model is selected.
 */
package com.elnevia.sharingsettings.language

import android.support.v7.widget.RecyclerView
import com.elnevia.sharingsettings.databinding.LanguageItemBinding
import com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks
import com.elnevia.sharingsettings.model.LanguageUiModel

class LanguageItemViewHolder(private val binding: LanguageItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(language: LanguageUiModel, itemCallbacks: LanguageItemCallbacks) {
        binding.language = language
        binding.callback = itemCallbacks
        binding.root.isSelected = language.isSelected
        // Runs the bindings now, so a recycled row shows the new item at once rather than one
        // frame late.
        binding.executePendingBindings()
    }
}
