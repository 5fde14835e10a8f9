/*
 * Lets a page switch between loading, empty, error and content states, hide them, and report retry
 * clicks.
 */
package page.lynx

import android.view.View
import android.view.ViewGroup

interface PageStateView {
    fun showLoading()

    fun showEmpty()

    fun showError()

    fun showContent()

    fun hide()

    fun getView(): ViewGroup?

    fun setOnRetryClickListener(listener: View.OnClickListener?)
}
