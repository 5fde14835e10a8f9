/*
 * Handles Lynx card event tags for one view holder: saveLynxData stores card state, closeLynxCard
 * asks the holder to close, and resolveTag always returns null.
 */
package app.lynx.demo

import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.pilynx.lynx.container.LynxComponent

class LynxCardEventInterceptor(private val holder: LynxComponentViewHolder) : LynxComponent.LynxEventFallback() {
    override fun resolveTag(eventName: String?, tag: String?, paramsStr: String?): String? {
        if (tag == "saveLynxData") {
            try {
                if (paramsStr != null) {
                    // Does nothing when cellRef is null, as after clear() or when the bound model
                    // is not a LynxCellRef.
                    holder.cellRef?.let { it.lynxNativeData.fromJson(paramsStr) }
                }
            } catch (e: Exception) {
                PiLog.i(holder.logTag, "exception:$e")
            }
        } else if (tag == "closeLynxCard") {
            holder.closeCallback?.invoke(0)
        }
        return null
    }
}
