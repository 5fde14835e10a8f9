/*
 * Renders the share cover from headIcon and stores it in the Ref, where ShareRoomModifier later
 * reads it.
 */
package app.share.panel

import android.app.Activity
import android.graphics.Bitmap
import app.hybrid.monitor.util.CommonUtils
import kotlin.jvm.internal.Ref

/**
 * 生成房间分享的封面图片 (异步)
 */
internal suspend fun Activity.shareRoomPanelCoroutine(coverImage: Ref.ObjectRef<Bitmap?>, headIcon: String) {
    coverImage.element = CommonUtils.renderShareCoverBitmap(this, headIcon)
}
