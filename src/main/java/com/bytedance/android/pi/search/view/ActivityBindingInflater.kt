/*
 * Inflates the search screen layout and wraps its root and four required child views into an
 * ActivitySearchPiBinding, failing fast when any child is absent. The object is itself a function
 * from LayoutInflater to binding, so SearchActivity can pass it straight to componentViewBinding.
 */
package com.bytedance.android.pi.search.view

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.search.databinding.ActivitySearchPiBinding
import com.bytedance.android.pi.ui.widget.edittext.EditTextDelIcon

object ActivityBindingInflater : (LayoutInflater) -> ActivitySearchPiBinding {
    override fun invoke(inflater: LayoutInflater): ActivitySearchPiBinding {
        val view = inflater.inflate(R.layout.activity_search_pi, null, false)
        // Holds the ID currently being looked up, so when a lookup returns null the exception
        // below names that first missing view.
        var id: Int
        id = R.id.et_search
        val etSearch = view.findViewById<EditTextDelIcon?>(R.id.et_search)
        if (etSearch != null) {
            id = R.id.fl_search
            val flSearch = view.findViewById<FrameLayout?>(R.id.fl_search)
            if (flSearch != null) {
                id = R.id.iv_search_back
                val ivSearchBack = view.findViewById<ImageView?>(R.id.iv_search_back)
                if (ivSearchBack != null) {
                    id = R.id.tv_search
                    val tvSearch = view.findViewById<TextView?>(R.id.tv_search)
                    if (tvSearch != null) {
                        // The cast assumes the layout's root is a LinearLayout; any other root
                        // type throws ClassCastException here.
                        return ActivitySearchPiBinding((view as LinearLayout), etSearch, flSearch, ivSearchBack, tvSearch)
                    }
                }
            }
        }

        val resourceName: String = view.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
