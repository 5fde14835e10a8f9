/*
 * Callback that receives a clicked item together with its adapter position.
 */
package search.adapter

interface ItemClickListener<T> {
    fun onItemClick(item: T, position: Int)
}
