package app.main.base.common.ui.widget.refresh

import app.pulltorefresh.library.core.LoadingLayoutCreator
import app.refresh.loading.LottieRefreshHeader

/**
 * The loading view style of the app's refresh views: every loading layout is a LottieRefreshHeader.
 */
object LoadCompleteCallback {
    @JvmField
    val bridgeContext = LoadingLayoutCreator { context, mode, scrollDirection, attrs ->
        LottieRefreshHeader(context, mode, scrollDirection, attrs)
    }
}
