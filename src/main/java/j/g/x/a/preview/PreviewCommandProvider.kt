/*
 * Returns the PreviewNotifyHandler object for the new-preview-message notify command and null for
 * any other command; requestItem is not read.
 */
package j.g.x.a.preview

import app.conversation.sync.NotifyBodyFactory
import app.conversation.sync.RequestBase
import app.im.request.RequestItem
import com.bytedance.im.core.proto.IMCMD

object PreviewCommandProvider : NotifyBodyFactory.Provider {
    override fun create(cmd: IMCMD, requestItem: RequestItem?): RequestBase<Any>? {
        return when (cmd) {
            IMCMD.NEW_PREVIEW_MSG_NOTIFY -> {
                PreviewNotifyHandler as RequestBase<Any>
            }
            else -> {
                null
            }
        }
    }
}
