/*
 * Displays the invalidation screen's language rows in a RecyclerView. Each row is inflated from
 * the invalidate_item layout, wrapped in an InvalidateItemViewHolder and bound to its model
 * together with the shared callbacks passed in at construction. New lists arrive through
 * submitList and are diffed by the item callback below, so only changed rows are rebound.
 */
package com.elnevia.sharingsettings.language.invalidate

import android.databinding.DataBindingUtil
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.databinding.InvalidateItemBinding
import com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks
import com.elnevia.sharingsettings.model.InvalidateUiModel

class InvalidateAdapter(
    private val itemCallbacks: InvalidateItemCallbacks
) : ListAdapter<InvalidateUiModel, InvalidateItemViewHolder>(object :
    DiffUtil.ItemCallback<InvalidateUiModel>() {
    /**
     * Rows count as the same item when their ids match, so toggling a selection keeps the row in
     * place instead of removing and re-adding it.
     */
    override fun areItemsTheSame(oldItem: InvalidateUiModel, newItem: InvalidateUiModel) =
        oldItem.id == newItem.id

    /**
     * Full model equality decides whether a row is rebound. For example, the same id with
     * isSelected flipped from false to true counts as changed content, so only that row is
     * redrawn.
     */
    override fun areContentsTheSame(oldItem: InvalidateUiModel, newItem: InvalidateUiModel) =
        oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvalidateItemViewHolder {
        val binding: InvalidateItemBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.invalidate_item, parent, false
            )
        return InvalidateItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: InvalidateItemViewHolder, position: Int) {
        holder.bind(getItem(position), itemCallbacks)
    }
}
