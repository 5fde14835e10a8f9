/*
 * Abstract ViewHolder holding a ViewBinding whose root serves as the item view.
 */
package app.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * ViewHolder built from a view binding
 */
abstract class BindingItemHolder<VB: ViewBinding>(val binding: VB): RecyclerView.ViewHolder(binding.root) {
    /**
     * Builds the binding through creator with attachToRoot false, so parent is used only for
     * layout params.
     */
    constructor(parent: ViewGroup, creator: (LayoutInflater, ViewGroup, Boolean) -> VB) : this(
        creator.invoke(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
}
