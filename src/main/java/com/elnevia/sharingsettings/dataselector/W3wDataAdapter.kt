/*
 * RecyclerView adapter for W3wDataModel rows. Each row inflates w3w_data_item through data
 * binding, and onBindViewHolder hands the holder its model and the shared W3wDataSelectedListener.
 */
package com.elnevia.sharingsettings.dataselector

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.databinding.W3wDataItemBinding

class W3wDataAdapter(private val itemListener: W3wDataSelectedListener) :
  RecyclerView.Adapter<W3wDataViewHolder>() {
  private val items = arrayListOf<W3wDataModel>()

  /**
   * Replaces all items with the given ones and redraws every row; an empty list clears the list.
   * The items are copied into the adapter's own list, so later changes to the caller's list are
   * not seen.
   */
  fun refreshItems(dataModelList: List<W3wDataModel>) {
    items.clear()
    items.addAll(dataModelList)
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): W3wDataViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val binding: W3wDataItemBinding =
      DataBindingUtil.inflate(layoutInflater, R.layout.w3w_data_item, parent, false)
    return W3wDataViewHolder(binding)
  }

  override fun onBindViewHolder(holder: W3wDataViewHolder, position: Int) {
    // The same listener goes to every row, so selections reach one handler.
    holder.bind(items[position], itemListener)
  }

  override fun getItemCount(): Int {
    return items.size
  }

}
