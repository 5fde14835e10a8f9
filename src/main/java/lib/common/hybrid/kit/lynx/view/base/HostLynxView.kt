package lib.common.hybrid.kit.lynx.view.base

import android.content.Context
import android.widget.FrameLayout
import app.lynx.ttview.LynxViewListener
import app.template.bullet.TemplateManager
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import com.bytedance.android.pi.log.PiLog
import com.zenlafen.tasm.LynxViewBuilder
import com.zenlafen.tasm.LynxViewClient
import com.zenlafen.tasm.TemplateData
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import valbera.resource.loader.ResourceLoaderBase
import valbera.resource.loader.ResourceResultListener

/**
 * The view a Lynx card is shown in. It keeps what the card is built and loaded with (builder,
 * global props, view clients, observer), fetches the template through TemplateManager and tells
 * the observer how the fetch went.
 */
open class HostLynxView(context: Context, private val builder: LynxViewBuilder, private val source: Int) : FrameLayout(context) {

    var globalProps: MutableMap<String, Any>? = null

    private var autoReleasableWhenDetached = false

    private var destroyed = false

    private val lynxViewClients = CopyOnWriteArrayList<LynxViewClient>()
    private var lynxViewObserver: LynxViewListener? = null

    fun addLynxViewClient(client: LynxViewClient) {
        lynxViewClients.add(client)
    }

    fun removeLynxViewClient(client: LynxViewClient) {
        lynxViewClients.remove(client)
    }

    fun setLynxViewObserver(observer: LynxViewListener) {
        lynxViewObserver = observer
    }

    fun setAutoReleasableWhenDetached(autoRelease: Boolean) {
        autoReleasableWhenDetached = autoRelease
    }

    /**
     * Fetches the template of option; the observer hears onTemplateRendered first, then the outcome
     * of the fetch, and onTemplateUpdated once the fetch is started.
     */
    open fun load(option: ResourceLoaderBase, templateData: TemplateData) {
        if (destroyed) {
            return
        }
        lynxViewObserver?.onTemplateRendered(option, templateData)
        TemplateManager.getTemplate2(option, object : ResourceResultListener {
            override fun onSuccess(templateSuccessInfo: TemplateSuccessInfo) {
                if (!destroyed) {
                    lynxViewObserver?.onLoadSuccess(templateSuccessInfo)
                }
            }

            override fun onFailure(templateFailInfo: TemplateFailInfo) {
                if (!destroyed) {
                    lynxViewObserver?.onLoadFailed(templateFailInfo)
                }
            }
        })
        lynxViewObserver?.onTemplateUpdated(option, templateData)
    }

    /**
     * A global event for the card: params go under "data" next to the sender's "containerID".
     */
    fun sendEvent(name: String, params: JSONObject) {
        val event = JSONObject()
        event.put("data", params)
        event.put("containerID", globalProps?.get("containerID"))
        PiLog.i(TAG, "sendEvent $name $event")
    }

    fun notifyAppeared() {
        sendEvent("viewAppeared", JSONObject())
        lynxViewObserver?.onVisibilityChanged(true)
    }

    fun notifyDisappeared() {
        sendEvent("viewDisappeared", JSONObject())
        lynxViewObserver?.onVisibilityChanged(false)
    }

    /**
     * Logs the url and height the card had when the page is left (a height of 2 px or less means
     * it stayed blank).
     */
    fun reportShowBeforeLeave() {
        val url = globalProps?.get("localUrl")
        PiLog.i(TAG, "show before leave: url=$url, height=$height, blank=${height <= 2}")
    }

    fun destroy() {
        destroyed = true
        lynxViewClients.clear()
        lynxViewObserver = null
        removeAllViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (autoReleasableWhenDetached) {
            destroy()
        }
    }

    companion object {
        private const val TAG = "HostLynxView"

        @JvmStatic
        fun create(context: Context, builder: LynxViewBuilder, source: Int): HostLynxView {
            return HostLynxView(context, builder, source)
        }
    }
}
