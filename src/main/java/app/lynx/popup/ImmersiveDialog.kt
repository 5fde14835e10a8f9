/*
 * Dialog that draws edge to edge over its owner activity. Each setContentView overload requests
 * feature 1 (Window.FEATURE_NO_TITLE), installs content through the AppCompat delegate and then
 * applies the window setup, so the setup runs after the content is in place. The setup clears
 * fullscreen, resizes for the soft keyboard, makes the background and status bar transparent, and
 * copies the owner activity's system UI flags and navigation bar color. If the flags argument has
 * the 2 bit set, the no-animation immersive style replaces the given theme.
 */
package app.lynx.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.android.pi.R
import androidx.appcompat.app.AppCompatDialog

/**
 * 沉浸式对话框基类
 */
open class ImmersiveDialog(context: Context, themeResId: Int, flags: Int) :
    AppCompatDialog(
        context,
        if ((flags and 2) != 0)
             R.style.Dialog_Immersive_NoAnim
        else themeResId
    ) {

    /**
     * 应用沉浸式窗口设置
     */
    fun applyImmersiveWindow() {
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Alpha 0 background, so areas the content leaves uncovered show the activity beneath.
            setBackgroundDrawable(ColorDrawable(0x00000000))
            
            // Below API 23 only the status bar color is set. From API 23 on, translucent status is
            // cleared and system bar backgrounds are enabled so the transparent color is drawn,
            // and the content view's foreground is removed.
            window?.let { w ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    w.setStatusBarColor(Color.TRANSPARENT)
                } else {
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    w.setStatusBarColor(Color.TRANSPARENT)
                    w.findViewById<android.view.View>(android.R.id.content)?.foreground = null
                }
            }
            
            // Zero decor padding lets content reach the window edges. If ownerActivity is null, no
            // owner flags or navigation bar color are copied.
            decorView.apply {
                setPadding(0, 0, 0, 0)
                
                // 继承宿主Activity的UI标志
                (ownerActivity as? Activity)?.window?.decorView?.let { ownerDecorView ->
                    systemUiVisibility = ownerDecorView.systemUiVisibility
                }
            }
            
            // 设置导航栏颜色
            (ownerActivity as? Activity)?.window?.let { ownerWindow ->
                navigationBarColor = ownerWindow.navigationBarColor
            }
        }
    }

    /**
     * 设置内容视图
     */
    override fun setContentView(view: View) {
        supportRequestWindowFeature(1)
        delegate.setContentView(view)
        // Content ignores system window insets and lays out under the bars.
        view.setFitsSystemWindows(false)
        applyImmersiveWindow()
    }

    /**
     * 显示对话框
     */
    override fun show() {
        // Any Throwable from showing is discarded, so show never throws.
        kotlin.runCatching {
            // The window stays non-focusable until the owner's system UI flags are copied onto the
            // shown decor view. Focus is allowed only afterwards.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.show()
            
            (ownerActivity as? Activity)?.window?.decorView?.systemUiVisibility?.let { sysUi ->
                window?.decorView?.systemUiVisibility = sysUi
            }
            
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    /**
     * 通过布局ID设置内容视图
     */
    override fun setContentView(layoutResID: Int) {
        supportRequestWindowFeature(1)
        delegate.setContentView(layoutResID)
        applyImmersiveWindow()
    }

    /**
     * 通过View和布局参数设置内容视图
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        supportRequestWindowFeature(1)
        delegate.setContentView(view, params)
        applyImmersiveWindow()
    }
}
