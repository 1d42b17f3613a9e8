/*
 * RecyclerView adapter for language rows: each submitted list is diffed by DiffUtil, each row is
 * inflated from language_item through data binding, and every row gets the same
 * LanguageItemCallbacks given at construction.
 */
package com.elnevia.sharingsettings.language

import android.databinding.DataBindingUtil
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.databinding.LanguageItemBinding
import com.elnevia.sharingsettings.interfaces.LanguageItemCallbacks
import com.elnevia.sharingsettings.model.LanguageUiModel

class LanguageNewAdapter(private val itemCallbacks: LanguageItemCallbacks) : ListAdapter<LanguageUiModel, LanguageItemViewHolder>(object : DiffUtil.ItemCallback<LanguageUiModel>() {
    /**
     * Rows count as the same item when their ids match, so a changed name or status updates that
     * row in place rather than removing and re-inserting it.
     */
    override fun areItemsTheSame(oldItem: LanguageUiModel, newItem: LanguageUiModel): Boolean = oldItem.id == newItem.id
    /**
     * Contents are compared with equals; when it returns false, the row is rebound.
     */
    override fun areContentsTheSame(oldItem: LanguageUiModel, newItem: LanguageUiModel): Boolean = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageItemViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val binding: LanguageItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.language_item, parent, false)
        return LanguageItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageItemViewHolder, position: Int) {
        holder.bind(getItem(position), itemCallbacks)
    }
}
