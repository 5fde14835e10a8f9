/*
 * Keeps per-view blank-detection data that BlankDetectTask registers. addElement only appends when
 * a view already has an entry, creating its list on first use. logBlankLog writes the message to
 * LogUtils and, when MonitorLogger is enabled, traces only the tag.
 */
package app.hybrid.monitor.blank

import app.hybrid.monitor.log.MonitorLogger
import com.zenlafen.tasm.LynxView
import lib.base.common.util.log.LogUtils
import java.util.WeakHashMap

object BlankDataStore {
    /**
     * WeakHashMap holds each LynxView key weakly, so an entry can be dropped once its view is no
     * longer strongly referenced.
     */
    val blankDataMap: MutableMap<LynxView, BlankDetectData> = WeakHashMap()

    fun addElement(view: LynxView, element: BlankDetectData.BlankElement) {
        val data = blankDataMap[view]
        if (data != null) {
            if (data.dataList == null) {
                data.dataList = ArrayList<BlankDetectData.BlankElement>()
            }
            data.dataList!!.add(element)
        }
    }

    fun logBlankLog(tag: String?, log: String) {
        LogUtils.log(tag, log)
        if (MonitorLogger.enabled) {
            MonitorLogger.trace(tag)
        }
    }
}
