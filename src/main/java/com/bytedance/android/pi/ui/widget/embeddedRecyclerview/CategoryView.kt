/*
 * Inner list of the nested pair, showing a party adapter in a vertical grid. initAdapter sets a
 * GridLayoutManager whose column count the adapter supplies, then attaches the adapter and keeps
 * it in a protected field for subclasses.
 */
package com.bytedance.android.pi.ui.widget.embeddedRecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.party.embedded.BasePartyAdapter
import ui.party.embedded.ChildRecyclerView

open class CategoryView(context: Context, attrs: AttributeSet?) : ChildRecyclerView(context, attrs, 0) {

    protected var multiTypeAdapter: BasePartyAdapter? = null

    fun initAdapter(initMultiTypeAdapter: BasePartyAdapter) {
        val manager: LinearLayoutManager = GridLayoutManager(context, initMultiTypeAdapter.getGridColumns())
        manager.orientation = RecyclerView.VERTICAL
        layoutManager = manager
        this.multiTypeAdapter = initMultiTypeAdapter
        adapter = initMultiTypeAdapter
    }

}
