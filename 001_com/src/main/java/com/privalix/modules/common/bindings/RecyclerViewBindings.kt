/*
 * Sets up a RecyclerView from binding arguments and fills it through one adapter that takes each
 * row's layout from the item itself. Repeated calls reuse the adapter already set and replace its
 * click handler and item list each time. Because the layout id is the view type, rows with the
 * same layout share recycled view holders.
 */
package com.privalix.modules.common.bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privalix.androidnativermg.BR
import com.privalix.modules.common.adapter.RecyclerItem
import com.privalix.modules.common.ui.viewmodel.BaseViewModel

/**
 * Shows items in recyclerView, each inflated from its own layout; binding the item's fields into
 * that layout is left to the layout's data binding. The optional arguments left null keep the
 * RecyclerView's defaults (a vertical LinearLayoutManager when it has none).
 */
fun bindViewModel(
    recyclerView: RecyclerView,
    viewModel: BaseViewModel?,
    items: List<RecyclerItem>?,
    layoutManager: RecyclerView.LayoutManager?,
    itemDecoration: RecyclerView.ItemDecoration?,
    itemAnimator: RecyclerView.ItemAnimator?,
    hasFixedSize: Boolean?,
    isNestedScrollingEnabled: Boolean?,
    onItemClick: ((RecyclerItem) -> Unit)?
) {
    recyclerView.layoutManager = layoutManager ?: recyclerView.layoutManager ?: LinearLayoutManager(recyclerView.context)
    // Removing before adding keeps repeated calls with the same decoration from adding it twice,
    // which would double its offsets.
    itemDecoration?.let { recyclerView.removeItemDecoration(it); recyclerView.addItemDecoration(it) }
    itemAnimator?.let { recyclerView.itemAnimator = it }
    hasFixedSize?.let { recyclerView.setHasFixedSize(it) }
    isNestedScrollingEnabled?.let { recyclerView.isNestedScrollingEnabled = it }
    // Only an adapter of this private type is reused; any other adapter on the view is replaced.
    val adapter = recyclerView.adapter as? RecyclerItemAdapter
        ?: RecyclerItemAdapter().also { recyclerView.adapter = it }
    adapter.onItemClick = onItemClick
    // A null list clears all rows.
    adapter.setItems(items.orEmpty())
}

private class RecyclerItemAdapter :
    RecyclerView.Adapter<RecyclerItemAdapter.ViewHolder>() {

    var onItemClick: ((RecyclerItem) -> Unit)? = null
    private var items: List<RecyclerItem> = emptyList()

    class ViewHolder(val binding: ViewDataBinding?, view: View) : RecyclerView.ViewHolder(view)

    fun setItems(newItems: List<RecyclerItem>) {
        // The list is copied, so later changes to the caller's list don't alter the rows until the
        // next setItems; every row is then rebound.
        items = newItems.toList()
        notifyDataSetChanged()
    }

    /**
     * The layout id serves as the view type, which onCreateViewHolder receives as the layout to
     * inflate.
     */
    override fun getItemViewType(position: Int): Int = items[position].getLayoutId()

    /**
     * DataBindingUtil gives null for a layout without data binding, so that layout is inflated
     * plainly and its holder has no binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
            ?.let { ViewHolder(it, it.root) }
            ?: ViewHolder(null, LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // executePendingBindings applies the item at once, so a recycled row doesn't briefly show
        // its previous item.
        holder.binding?.setVariable(BR.item, item)
        holder.binding?.executePendingBindings()
        // A null handler clears any listener left from an earlier bind, so a recycled row keeps no
        // stale click.
        holder.itemView.setOnClickListener(onItemClick?.let { click -> View.OnClickListener { click(item) } })
    }

    override fun getItemCount(): Int = items.size
}
