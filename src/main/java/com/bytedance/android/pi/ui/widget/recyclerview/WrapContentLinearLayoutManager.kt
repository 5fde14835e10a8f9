/*
 * A LinearLayoutManager whose layout pass logs an IndexOutOfBoundsException from the base layout
 * and swallows it instead of letting it propagate.
 */
package com.bytedance.android.pi.ui.widget.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.log.PiLog

class WrapContentLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try{
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            PiLog.e("WrapContentLinearLayoutManager", "meet a IOOBE in RecyclerView", e)
        }
    }
}
