/*
 * Provides a shared base for app screens. It covers page-view tracking, loading and error dialogs
 * through one shared NetworkDialogManager, soft-keyboard and immersive status-bar handling, a
 * fixed font scale, and slide transitions when pages start and finish. onCreate builds the
 * PageInfo from the router's intent extras first. onResume publishes that PageInfo to
 * PageInfoHolder and reports the page show, and onStop reports the leave, unless a subclass
 * returns true from customPageShowEvent. Each start that goes through startActivityForResult is
 * first checked by InstallApkEventMonitor, which may block it and show a toast. A pending toast
 * kept in the companion object carries a message to the next BaseActivity that resumes within two
 * seconds.
 */
package app.ui.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.analytics.PageEvent
import app.analytics.PageExtra
import app.analytics.PageMonitor
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.ActivityStateSaver
import app.im.avatar.AutoCloseKeyboard
import app.monitor.ExceptionReporter
import app.router.route.PageInfoProvider
import app.share.channel.ChannelResultHandler
import app.token.check.ShareComponentRegistry
import app.token.check.ShareManager
import app.ui.base.keyevent.KeyEventDispatcher
import app.ui.dialog.NetworkDialogManager
import app.ui.room.ToastUtils
import cn.shiqu.android.toolkit.router.PageInfo
import com.bytedance.android.pi.R
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OSUtils

open class BaseActivity : AppCompatActivity(), LoadingView, PageInfoProvider {
    /**
     * Created in onCreate, fed every touch in dispatchTouchEvent, and set to null in onDestroy, so
     * touches after destruction are ignored.
     */
    var autoCloseKeyboard: AutoCloseKeyboard? = null

    /**
     * Becomes true when the message posted from onResume runs, which is after the first resume has
     * returned. Nothing here resets it to false.
     */
    var hasFullyDrawn = false
        private set

    companion object {
        const val REQUEST_CODE_DEFAULT = 1
        /**
         * These values live in the companion object, so every BaseActivity instance shares them.
         * An empty pendingToast means no toast is waiting, and toastTime is the uptime at which
         * the message was stored.
         */
        private var pendingToast = ""
        private var toastTime = 0L
    }

    /**
     * When true, onCreate and onWindowFocusChanged apply fullscreen, hidden-navigation, sticky
     * immersive flags to the decor view.
     */
    open val isEnableImmersiveMode: Boolean
        get() = false

    /**
     * The page's name in page events; empty means it is taken from the route's schema uri.
     */
    open fun getPageName(): String = ""

    /**
     * Returning true stops onResume and onStop from reporting page show and leave, so the subclass
     * must call onPageShowEvent and onPageLeaveEvent itself.
     */
    open fun customPageShowEvent() = false

    /**
     * Only read when immersionBarEnabled is true. It decides whether setContentView adds the
     * title-bar margin to the content view.
     */
    open fun immerseCommonStatusBar() = true

    /**
     * Gates every ImmersionBar setup here: in setContentView, in onConfigurationChanged, and in
     * onResume on EMUI 3.x.
     */
    open fun immersionBarEnabled() = true

    /**
     * 进入页面埋点
     */
    open fun onPageShowEvent(
        currentPage: String,
        fromPage: String? = null,
        fromPosition: String? = null,
        extra: PageExtra? = null,
    ) {
        PageMonitor.reportPageShow(PageEvent(currentPage, fromPage, fromPosition, extra))
    }

    /**
     * 离开页面埋点
     */
    open fun onPageLeaveEvent(currentPage: String) {
        PageMonitor.reportPageLeave(currentPage)
    }

    fun launchActivity(activity: Class<*>) {
        launchActivity(activity, null)
    }

    fun launchActivity(activity: Class<*>, extras: Bundle?) {
        launchActivity(activity, extras, REQUEST_CODE_DEFAULT)
    }

    /**
     * Both public overloads end here with REQUEST_CODE_DEFAULT. After this check the overridden
     * startActivityForResult below runs the same report and interception again and adds the slide
     * transition.
     */
    private fun launchActivity(activity: Class<*>, extras: Bundle?, requestCode: Int) {
        val intent = Intent()
        intent.setClass(this, activity)
        if (extras != null) {
            intent.putExtras(extras)
        }
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            startActivityForResult(intent, requestCode)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
    }

    /**
     * The shared NetworkDialogManager is created lazily with a double-checked lock, so concurrent
     * first calls make only one instance. The dialog is then shown against this activity.
     */
    override fun errorLoading(msg: String) {
        if (NetworkDialogManager.getInstance() == null) {
            synchronized(NetworkDialogManager::class) {
                if (NetworkDialogManager.getInstance() == null) {
                    NetworkDialogManager.setInstance(NetworkDialogManager())
                }
            }
        }
        NetworkDialogManager.getInstance()!!.showErrorDialog(this, msg)
    }

    open fun errorLoading() {
        errorLoading("")
    }

    open fun startLoading() {
        CommonUtils.showDefaultLoading(this)
    }

    override fun startLoading(msg: String, showBar: Boolean) {
        if (NetworkDialogManager.getInstance() == null) {
            synchronized(NetworkDialogManager::class) {
                if (NetworkDialogManager.getInstance() == null) {
                    NetworkDialogManager.setInstance(NetworkDialogManager())
                }
            }
        }
        NetworkDialogManager.getInstance()!!.showLoadingDialog(this, msg, showBar)
    }

    /**
     * Dismisses whatever dialog the shared manager holds. Creating the manager first ensures there
     * is one to call even if nothing was ever shown.
     */
    open fun stopLoading() {
        if (NetworkDialogManager.getInstance() == null) {
            synchronized(NetworkDialogManager::class) {
                if (NetworkDialogManager.getInstance() == null) {
                    NetworkDialogManager.setInstance(NetworkDialogManager())
                }
            }
        }
        NetworkDialogManager.getInstance()!!.dismissDialog()
    }

    /**
     * Each call adds another global-layout listener, and nothing here removes them. The callback
     * fires on every layout pass, not only when the keyboard state changes, so it can repeat the
     * same value.
     */
    fun addKeyboardStatusObserver(callback: ((showKeyboard: Boolean) -> Unit)? = null) {
        val rootView = window.decorView
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            // 可见区域底部与根视图高度相差超过200px时认为软键盘已弹出
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.rootView.height
            val keypadHeight = screenHeight - r.bottom
            // For example, a root height of 2340 with a visible bottom of 1500 gives 840, so it
            // reports true. A visible bottom of 2340 gives 0, so it reports false.
            if (keypadHeight > 200) {
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
        }
    }

    fun finishAndToast(@StringRes msgId: Int) {
        finishAndToast(getString(msgId))
    }

    /**
     * The keyboard is hidden from whichever view still has focus. The left-in, right-out
     * transition mirrors the right-in, left-out one used when starting a page.
     */
    override fun finish() {
        super.finish()
        currentFocus?.let { CommonUtils.hideKeyboard(it) }
        overridePendingTransition(R.anim.ui_activity_slide_in_left, R.anim.ui_activity_slide_out_right)
    }

    /**
     * 用于登录等上一页退出场景，为了避免立刻弹出Toast也出现在上一页的问题，可以在此处添加Toast信息
     * 在这个页面onResume时再弹出
     */
    fun finishAndToast(msg: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            toastOnNextPage(msg)
        } else {
            ToastUtils.showShort(this, msg)
        }
        finish()
    }

    fun toastOnNextPage(@StringRes msgId: Int) {
        toastOnNextPage(getString(msgId))
    }

    /**
     * On API 30 and above the message is only stored, and the next BaseActivity to resume shows
     * it. Below API 30 it is shown at once from this activity.
     */
    fun toastOnNextPage(msg: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pendingToast = msg
            toastTime = SystemClock.uptimeMillis()
        } else {
            ToastUtils.showShort(this, msg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only while ShareManager holds a share item type whose ordinal is
        // 2, 3, 4, 19 or 22. They go to the channel handler that ShareComponentRegistry's logger
        // gives for that type, and if either is missing the result is dropped.
        val itemType = ShareManager.getInstance().shareItemType
        if (itemType != null) {
            when (itemType.ordinal) {
                2, 3, 4, 19, 22 -> {
                    var handler: ChannelResultHandler? = null
                    val logger = ShareComponentRegistry.getLogger(itemType)
                    if (logger != null) {
                        handler = logger.getChannelHandler()
                    }
                    if (handler != null) {
                        handler.handleActivityResult(requestCode, resultCode, data)
                    }
                }
                else -> {}
            }
        }
    }

    protected override fun onStop() {
        super.onStop()
        if (!customPageShowEvent()) {
            onPageLeaveEvent(getPageInfo().pageName)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var handled = false
        // 依次分发给已注册的按键处理器，一旦被处理则不再继续分发
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                val keyCode = event.keyCode
                for (handler in KeyEventDispatcher.handlers) {
                    // Because of the short-circuit, once one handler returns true the later
                    // handlers are not called for this event.
                    handled = handled || handler.onActivityKeyDown(this, keyCode, event)
                }
            }
            KeyEvent.ACTION_UP -> {
                val keyCode = event.keyCode
                for (handler in KeyEventDispatcher.handlers) {
                    handled = handled || handler.onActivityKeyUp(this, keyCode, event)
                }
            }
        }
        // The normal Activity dispatch always runs, even when a handler consumed the key, and the
        // event counts as handled if either side handled it.
        return super.dispatchKeyEvent(event) || handled
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val ret = super.dispatchTouchEvent(ev)
        autoCloseKeyboard?.onTouchEvent(ev)
        return ret
    }

    /**
     * Every resource lookup passes through here. A system font-size setting is reset to scale 1,
     * so text keeps its designed size regardless of the user's setting.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res != null) {
            val config = res.configuration
            if (config.fontScale != 1f) {
                config.fontScale = 1f
                res.updateConfiguration(config, res.displayMetrics)
            }
        }
        return res
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (immersionBarEnabled()) {
            ImmersionBar.with(this).init()
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // State is restored and page info built before super.onCreate, so getPageInfo already has
        // a value for anything super.onCreate triggers.
        ActivityStateSaver.restoreState(this, savedInstanceState)
        initPageInfo()
        super.onCreate(savedInstanceState)
        if (isEnableImmersiveMode) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar  隐藏导航栏
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar  隐藏状态栏
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Excludes the whole window, including all child views, from the system autofill
            // service.
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        autoCloseKeyboard = AutoCloseKeyboard(window)
    }

    override fun onDestroy() {
        // 重置
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The three fields of the InputMethodManager are cleared only when they point at a
            // view of this activity, so the manager does not keep the destroyed activity's views
            // alive.
            setReflectionFieldByName(imm, "mCurRootView")
            setReflectionFieldByName(imm, "mServedView")
            setReflectionFieldByName(imm, "mNextServedView")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
        autoCloseKeyboard = null
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            ActivityStateSaver.restoreState(this, savedInstanceState)
            super.onRestoreInstanceState(savedInstanceState)
        } catch (t: Throwable) {
            ExceptionReporter.ExceptionLogger(t, "ACTIVITY_ON_RESTORE_INSTANCE_STATE")
        }
    }

    override fun onResume() {
        // The posted runnable runs on a later main-thread message, after onResume has returned.
        window.decorView.post { hasFullyDrawn = true }
        super.onResume()
        val pageInfo = getPageInfo()
        // The current PageInfo is published to PageInfoHolder, where it stays until another page
        // resumes.
        PageInfoHolder.pageInfo = pageInfo
        if (OSUtils.isEMUI3_x()) {
            if (immersionBarEnabled()) {
                ImmersionBar.with(this).init()
            }
        }

        if (!customPageShowEvent()) {
            onPageShowEvent(
                pageInfo.pageName,
                pageInfo.fromInfo?.pageName,
                pageInfo.fromPosition
            )
        }
        // For example, a toast stored at uptime 10000 shows if a page resumes at 11500, because
        // 1500 < 2000, and then it is cleared. At 12500 it is not shown and stays stored until it
        // is overwritten.
        if (pendingToast.isNotEmpty()
            && SystemClock.uptimeMillis() - toastTime < 2000
        ) {
            ToastUtils.showShort(this, pendingToast)
            pendingToast = ""
            toastTime = 0L
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isEnableImmersiveMode) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar  隐藏导航栏
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar  隐藏状态栏
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        // The clipboard manager is told of every focus change, whether focus is gained or lost.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        if (immersionBarEnabled()) {
            initImmersionBar()
            if (immerseCommonStatusBar()) {
                CommonUtils.applyTitleBarMargin(this, view)
            }
        }
    }

    override fun setContentView(layoutResID: Int) {
        // Routing through the View overload means both overloads get the immersion bar and
        // title-bar margin. Inflating with a null parent drops the root element's own layout
        // parameters.
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        setContentView(view)
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    private fun setReflectionFieldByName(instance: Any, fieldName: String) {
        try {
            val field = instance.javaClass.getDeclaredField(fieldName)
            field.isAccessible = true
            val obj = field[instance]
            // Only views whose context is this activity are cleared, so a view served for another
            // activity is left alone.
            if (obj is View && obj.context === this) {
                field[instance] = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //////////////
    // 页面信息传递
    private var pageInfoBacking: PageInfo? = null
    /**
     * Built lazily if onCreate has not run yet. Since initPageInfo always assigns a value, the
     * result is non-null after that.
     */
    override fun getPageInfo(): PageInfo {
        if (pageInfoBacking == null) initPageInfo()
        return pageInfoBacking
            ?: throw UninitializedPropertyAccessException("lateinit property pageInfo has not been initialized")
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            super.startActivityForResult(intent, requestCode, options)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
        // The transition is applied after every call, including when the start was blocked.
        overridePendingTransition(R.anim.ui_activity_slide_in_right, R.anim.ui_activity_slide_out_left)
    }

    /**
     * The updater receives the current PageInfo and its result replaces it. The change becomes
     * visible in PageInfoHolder at the next onResume.
     */
    fun updatePageInfo(updater: (PageInfo.() -> PageInfo)) {
        pageInfoBacking = getPageInfo().let(updater)
    }

    private fun initPageInfo() {
        var actualPageName = getPageName()
        if (actualPageName.isEmpty()) {
            val uriStr = intent.getStringExtra("__supreme_router__extra_schema_uri")
            if (uriStr != null) {
                val uri = Uri.parse(uriStr)
                actualPageName = uri.authority + uri.path
            } else {
                actualPageName = getPageName()
            }
        }
        var fromInfo = intent.getParcelableExtra<PageInfo>("__supreme_extra_from_info")
        // 没有显式指定fromInfo，或页面名不为空时，以传入的fromInfo为来源生成新的页面信息
        if (fromInfo == null || actualPageName.isNotEmpty()) {
            fromInfo = PageInfo(
                fromInfo,
                actualPageName,
                intent.getStringExtra("__supreme_router__extra_from") ?: ""
            )
            val schemaUri = intent.getStringExtra("__supreme_router__extra_schema_uri")
                ?: ""
            fromInfo.schemaUri = schemaUri
        }
        pageInfoBacking = fromInfo
    }
}
