package app.hybrid.monitor.util

import app.ui.base.LoadingView

/**
 * Shows the page's loading dialog with the text of [resId]; the user may close it.
 */
fun LoadingView.showLoadingFromRes(resId: Int) = CommonUtils.showLoadingFromRes(this, resId)
