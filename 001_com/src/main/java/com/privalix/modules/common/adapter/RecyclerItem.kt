package com.privalix.modules.common.adapter

import androidx.annotation.LayoutRes

/**
 * An item of a bound RecyclerView list; each item names the layout it is shown with.
 */
interface RecyclerItem {
    @LayoutRes
    fun getLayoutId(): Int
}
