/*
 * Binds one W3wDataModel row and its selection listener, executing bindings at once so a recycled
 * view shows the new row.
 */
package com.elnevia.sharingsettings.dataselector

import android.support.v7.widget.RecyclerView

import com.elnevia.sharingsettings.databinding.W3wDataItemBinding

class W3wDataViewHolder(
    private val binding: W3wDataItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: W3wDataModel, listener: W3wDataSelectedListener) {
        binding.item = item
        binding.callback = listener
        binding.executePendingBindings()
    }
}
