/*
 * Listens for conversation previews and, when a preview message is updated, writes the merged old
 * and new extension maps onto that message. The load-error and page-loaded callbacks do nothing.
 */
package app.im.presenter

import android.os.Handler
import android.os.Looper
import app.im.config.PreviewConfig
import app.im.event.IMLog
import app.im.model.ChatMessage
import app.im.model.IMError
import app.im.model.Message2
import j.g.x.a.preview.ConvPreviewListener
import j.g.x.a.preview.ConvPreviewManager
import app.im.service.MessageListener
import com.bytedance.android.pi.im.settings.ImStrategySettings
import settings.core.ServiceLocator

class PreviewMessageChecker(val conPreViewManager: ConvPreviewManager) : ConvPreviewListener {
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val refreshTask: Runnable = PreviewMessageRefreshRunnable(this)
    /**
     * This is read once, on first access. When the settings return no config, a default
     * PreviewConfig supplies previewRequestMessageTime.
     */
    val imStrategyConfigs: Lazy<Long> = lazy {
        (ServiceLocator.obtain(ImStrategySettings::class.java).imStrategyConfigs() ?: PreviewConfig()).previewRequestMessageTime
    }
    var previewMessages: ArrayList<MessageListener> = ArrayList()

    fun mergeExtensions(message: Message2?, ext: Map<String, String>?, newExt: Map<String, String>?) {
        // Works on a copy, so the caller's map is not changed. A null map counts as empty, and
        // newExt wins on duplicate keys: {a=1} plus {a=2, b=3} gives {a=2, b=3}.
        val merged = HashMap<String, String>(ext ?: HashMap())
        if (newExt != null) {
            for (entry in newExt.entries) {
                merged.put(entry.key, entry.value)
            }
        }
        // A null message ends the call here, and the merged map is dropped without being written
        // anywhere.
        if (message == null) {
            return
        }
        message.setExt(merged)
    }

    override fun onLoadError(message: IMError) {
    }

    /**
     * Both maps go straight to mergeExtensions, with map2 winning on shared keys.
     */
    override fun onMessageReceived(message2: Message2?, map: Map<String, String>?, map2: Map<String, String>?) {
        IMLog.logDebug("PreviewMessageChecker", "onUpdateMessage")
        mergeExtensions(message2, map, map2)
    }

    override fun onPageLoaded(message: ChatMessage) {
    }
}
