/*
 * A frame view that inflates the common loading layout into itself and implements PageStateView by
 * toggling visibility on its loading and retry children. Each state method touches exactly one
 * view, so earlier states are not undone. showEmpty shows the frame itself.
 */
package page.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import net.ViewUtils
import com.bytedance.android.pi.R
import page.lynx.PageStateView

class LoadingView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PageStateView {
    var loadingView : View? = null
    var retryView : View? = null

    init {
        // Passing this as root attaches the layout to the frame and returns the frame, so the
        // lookups search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.common_loading_view, this).apply {
            loadingView = findViewById(R.id.loading_view)
            retryView = findViewById(R.id.retry_view)
        }
    }

    override fun getView(): ViewGroup {
        return this
    }

    override fun showLoading() {
        ViewUtils.setVisibility(loadingView, View.VISIBLE)
    }

    override fun showEmpty() {
        ViewUtils.setVisibility(this, View.VISIBLE)
    }

    override fun showError() {
        ViewUtils.setVisibility(retryView, View.VISIBLE)
    }

    override fun showContent() {
        ViewUtils.setVisibility(loadingView, View.GONE)
    }

    override fun hide() {
        ViewUtils.setVisibility(retryView, View.GONE)
    }

    /**
     * If the retry view is null, this does nothing.
     */
    override fun setOnRetryClickListener(listener: View.OnClickListener?) {
        this.retryView?.setOnClickListener(listener)
    }
}
