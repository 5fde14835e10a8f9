/*
 * RecyclerView holder that hosts one LynxComponent inside a touch-watching frame and feeds it
 * template data. A render call builds TemplateData from the model, adds extra keys and passes the
 * result to setComponentData, which remembers it and loads the template. Card events come back
 * through LynxCardEventInterceptor, which writes saved state into cellRef and fires closeCallback.
 * renderDataWithExtras sends that saved state back in on the next bind, and in debug mode three
 * quick taps open a debug screen with the last loaded data.
 */
package app.lynx.demo

import android.annotation.SuppressLint
import android.content.Intent
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.download.progress.GsonConverter
import app.hybrid.monitor.util.CommonUtils
import app.lynx.geckox.LynxBootstrap
import app.lynx.ttview.LynxViewListener
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.LynxCellRef
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent
import com.bytedance.android.pi.pilynx.lynx.container.LynxDemoActivity
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.zenlafen.tasm.TemplateData
import org.json.JSONObject

/**
 * Lynx组件视图容器基类
 */

@SuppressLint("ClickableViewAccessibility")
open class LynxComponentViewHolder @JvmOverloads constructor(
    itemView: ViewGroup,
    isDebug: Boolean = LynxBootstrap.isDebugSwitchOpen(),
    initialPreload: Boolean = false,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Time of the last ACTION_DOWN seen by the debug gesture; the start value of 0 makes the first
     * tap begin a fresh count.
     */
    private var lastClickTime: Long = 0L
    val component: LynxComponent = LynxComponent(offlineEnabled = initialPreload)
    /**
     * Taps in the current quick run; it starts at 1 because the tap that opens a run counts.
     */
    private var clickCount = 1
    /**
     * Last data passed to setComponentData, handed to the debug screen.
     */
    private var componentData: LynxComponent.LynxComponentData? = null
    val logTag = "LynxComponentViewHolder"
    /**
     * Set by renderDataWithExtras; the interceptor parses saveLynxData params into its native
     * data.
     */
    var cellRef: LynxCellRef? = null
    /**
     * Called with 0 when the card sends the closeLynxCard tag.
     */
    var closeCallback: ((Int) -> Unit)? = null

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    init {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val touchFrameLayout = LynxTouchFrameLayout(itemView.context)
        itemView.addView(touchFrameLayout, layoutParams)
        val childLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        val lynxCardEventInterceptor = LynxCardEventInterceptor(this)
        // The Lynx view fills the touch frame, so every touch on the card passes through the
        // frame's listener first.
        touchFrameLayout.addView(component.createLynxView(touchFrameLayout.context), childLayoutParams)
        component.fallbackClient = lynxCardEventInterceptor
        // 连续三次快速点击可打开debug界面
        if (isDebug)
            touchFrameLayout.setOnLynxTouchListener(object : LynxTouchFrameLayout.LynxTouchListener {
                override fun onTouch(ev: MotionEvent?): Boolean {
                    ev?.let { event ->
                        // 处理触摸事件
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                val now = System.currentTimeMillis()
                                // Example: downs at 0, 400 and 800 ms count 1, 2 and 3 and open
                                // the screen; a gap of 1000 ms or more resets the count to 1.
                                if (now - lastClickTime < 1000) {
                                    clickCount++
                                    if (clickCount >= 3) {
                                        // 快速点击3次，打开debug 页面
                                        val intent = Intent()
                                        intent.setAction("lynx.debug.demo.activity")
                                        LynxDemoActivity.pendingParams = componentData
                                        InstallApkEventMonitor.report("request_startActivity_knot", intent)
                                        // When interceptMarketJump returns true, the activity is
                                        // not started and a toast is shown instead.
                                        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                                            itemView.context.startActivity(intent)
                                        } else {
                                            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
                                        }
                                        clickCount = 1
                                        lastClickTime = now
                                        // Returning true consumes this ACTION_DOWN, so the Lynx
                                        // view does not receive it.
                                        return true
                                    }
                                } else {
                                    clickCount = 1
                                }
                                lastClickTime = System.currentTimeMillis()
                            }
                        }
                    }
                    return false // 不拦截事件
                }
            })
    }

    fun renderData(
        data: Any, lynxUrl: String, requiredAll: Boolean = false, globalProps: Map<String, Any?>? = null
    ) {
        // Here globalProps go straight onto the template data, unlike renderDataWithExtras, which
        // packs them into extra_info.
        val data = createTemplateData(data, requiredAll)
        globalProps?.forEach { entry ->
            data.OooO(entry.key, entry.value)
        }
        setComponentData(LynxComponent.LynxComponentData(data, lynxUrl))
    }

    fun <T> createTemplateData(data: T, requiredAll: Boolean): TemplateData {
        return component.buildTemplateData(data, requiredAll)
    }

    fun clear() {
        // Unregisters and detaches the component; dropping cellRef makes later saveLynxData events
        // do nothing.
        component.unregisterComponent()
        component.detach()
        cellRef = null
    }

    open fun setObserver(observer: LynxViewListener?) {
        component.lynxViewObserver = observer
        // A null observer is only stored on the component; setLynxViewObserver is not called for
        // it.
        if (observer != null) {
            component.lynxView?.setLynxViewObserver(observer)
        }
    }

    fun renderDataWithExtras(
        data: Any,
        lynxUrl: String,
        requiredAll: Boolean = false,
        globalProps: Map<String, Any?>? = null,
        lynxData: Map<String, Any?>? = null
    ) {
        val templateData = createTemplateData(data, requiredAll)

        // 统一设置 cellRef 和 lynxNativeData
        if (data is LynxCellRef) {
            cellRef = data
            // Copies the params into a new LinkedHashMap that keeps their order; the value is null
            // when the cell has no native data.
            val nativeData = data.lynxNativeData?.let { LinkedHashMap(it.params) }
            // 确保始终设置保存的数据，即使为空Map
            templateData.OooO("__lynx_card_save_data__", GsonConverter.toJson(nativeData))
        } else {
            cellRef = null
        }

        // 设置 lynxData 作为组件级别的普通数据属性（不是全局属性）
        lynxData?.forEach { entry ->
            templateData.OooO(entry.key, entry.value)
        }

        val extraInfo = JSONObject()
        // If putJsonValue throws, entries already added are kept and the remaining ones are
        // skipped.
        try {
            globalProps?.forEach { (key, value) ->
                CommonUtils.putJsonValue(extraInfo, key, value)
            }
        } catch (e: Exception) {
            PiLog.w(logTag, e.toString())
        }
        // extra_info is only set when at least one global prop was added.
        if (extraInfo.length() > 0) {
            templateData.OooO("extra_info", extraInfo.toString())
        }
        setComponentData(LynxComponent.LynxComponentData(templateData, lynxUrl))
    }

    fun setComponentData(lynxData: LynxComponent.LynxComponentData) {
        // Stored before loading, so the debug gesture always passes the latest requested data.
        componentData = lynxData
        component.loadTemplate(lynxData)
    }
}
