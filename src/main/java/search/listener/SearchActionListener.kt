/*
 * Callback interface for a search action of a given integer type, with an optional context.
 */
package search.listener

import android.content.Context

interface SearchActionListener {
    fun onSearchAction(context: Context?, type: Int)
}
