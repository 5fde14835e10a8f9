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

/**
 * Merges preview extension maps onto messages; load errors and page loads are ignored.
 */
class PreviewMessageChecker(val conPreViewManager: ConvPreviewManager) : ConvPreviewListener {
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val refreshTask: Runnable = PreviewMessageRefreshRunnable(this)
    /**
     * The setting is read on first access and then kept.
     */
    val imStrategyConfigs: Lazy<Long> = lazy {
        (ServiceLocator.obtain(ImStrategySettings::class.java).imStrategyConfigs() ?: PreviewConfig()).previewRequestMessageTime
    }
    var previewMessages: ArrayList<MessageListener> = ArrayList()

    fun mergeExtensions(message2: Message2?, map: Map<String, String>?, map2: Map<String, String>?) {
        // Works on a copy, so the caller's map is not changed. A null map counts as empty, and
        // map2 wins on duplicate keys: {a=1} plus {a=2, b=3} gives {a=2, b=3}.
        val map3 = HashMap<String, String>(map ?: HashMap())
        if (map2 != null) {
            for (entry in map2.entries) {
                map3.put(entry.key, entry.value)
            }
        }
        if (message2 == null) {
            return
        }
        message2.setExt(map3)
    }

    override fun onLoadError(message: IMError) {
    }

    override fun onMessageReceived(message2: Message2?, map: Map<String, String>?, map2: Map<String, String>?) {
        IMLog.logDebug("PreviewMessageChecker", "onUpdateMessage")
        mergeExtensions(message2, map, map2)
    }

    override fun onPageLoaded(message: ChatMessage) {
    }
}
