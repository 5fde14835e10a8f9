package app.slide.preview

import android.view.View

/**
 * ViewCallback 接口
 * 接收视图的回调
 */
interface ViewCallback {
    /**
     * 视图回调
     * @param view 视图实例
     */
    fun onViewReady(view: View)
}
