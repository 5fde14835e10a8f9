/*
 * Pull-to-refresh loading layout that shows a single Lottie view in place of the inherited loading
 * view, progress bar and header image. The Lottie view turns with the pull fraction, spins without
 * end while refreshing, and is hidden on reset or hideAllViews. Each state hook first calls
 * resetViews to hide the inherited views, so only the Lottie view stays on screen.
 */
package app.refresh.loading

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import app.hybrid.monitor.util.CommonUtils
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.recyclerview.loading.PullLoadingView
import app.pulltorefresh.library.core.PullToRefreshLayout
import app.pulltorefresh.library.core.layout.LoadingLayout

class LottieRefreshHeader : LoadingLayout {
    
    companion object {
        /**
         * Milliseconds for one full turn while refreshing. The turn repeats until the animator is
         * cancelled.
         */
        private const val ROTATION_DURATION = 600L
    }

    private var loadingView: PullLoadingView? = null
    private var rotateAnimator: ObjectAnimator? = null
    private var lottieView: LottieAnimationView? = null


    constructor(
        context: Context, mode: PullToRefreshLayout.Mode, scrollDirection: PullToRefreshLayout.ScrollDirection, attrs: TypedArray?
    ) : super(context, mode, scrollDirection, attrs) {
        (headerImage as? PullLoadingView)?.let { loadingView = it }

        lottieView = findViewById(R.id.pull_to_refresh_lottie)
        lottieView?.visibility = View.VISIBLE
        // defaultDrawableResId resolves through the override below to ic_pull_loading.
        lottieView?.setImageResource(defaultDrawableResId)

        val layoutParams: ViewGroup.MarginLayoutParams? =
                lottieView?.getLayoutParams() as? ViewGroup.MarginLayoutParams
        layoutParams?.let {
            // A 24 dp top margin and a 32 dp bottom margin, applied only when the Lottie view has
            // margin layout params.
            it.topMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(), 24)
            it.bottomMargin = CommonUtils.dpToPx(CommonUtils.getAppContext(), 32)
        }

        resetViews()
    }

    /**
     * Left empty, so this class does nothing when the base layout sets a loading drawable.
     */
    override fun onLoadingDrawableSet(drawable: Drawable?) {
        
    }

    override fun hideAllViews() {
        super.hideAllViews()
        lottieView?.visibility = View.GONE
        rotateAnimator?.cancel()
    }

    override fun onPullImpl(fraction: Float, height: Int) {
        resetViews()
        lottieView?.visibility = View.VISIBLE
        // Example: fraction 0.5 gives 180 degrees and fraction 1 gives a full turn.
        lottieView?.rotation = fraction * 360
    }

    override fun refreshingImpl() {
        resetViews()
        lottieView?.visibility = View.VISIBLE
        lottieView?.let {
            // A running animator is kept, so repeated calls do not restart the spin. A new
            // animator starts at 0 degrees, not at the angle left by the pull.
            if (rotateAnimator == null || !rotateAnimator!!.isRunning) {
                rotateAnimator = ObjectAnimator.ofFloat(it, "rotation", 0f, 360f).setDuration(ROTATION_DURATION)
                rotateAnimator?.repeatCount = ValueAnimator.INFINITE
                rotateAnimator?.interpolator = LinearInterpolator()
                rotateAnimator?.start()
            }
        }
    }

    override fun resetImpl() {
        resetViews()
        lottieView?.visibility = View.GONE
        rotateAnimator?.cancel()
    }

    override fun pullToRefreshImpl() {
        
    }

    override fun releaseToRefreshImpl() {
        
    }

    override fun getDefaultDrawableResId(): Int {
        return R.drawable.ic_pull_loading
    }

    override fun getLayoutId(scrollDirection: PullToRefreshLayout.ScrollDirection): Int {
        return R.layout.common_recycler_view_refresh_loading
    }

    private fun resetViews() {
        loadingView?.clearAnimation()
        loadingView?.visibility = View.GONE
        headerProgress.visibility = View.GONE
        headerImage.visibility = View.GONE
    }
}
