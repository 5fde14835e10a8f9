/*
 * Makes a square bitmap, 100 dp on each side, filled with one colour by drawing a ColorDrawable
 * across it; any failure, such as a failed allocation, is logged and returns null instead of
 * throwing.
 */
package app.profile.setup.headicon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.log.PiLog

/**
 * 创建背景 Bitmap
 * @param color: 背景颜色
 * @return Bitmap?: 返回生成的 Bitmap, 创建失败返回 null
 */
internal fun createBgBitmapContinuation(color: Int): Bitmap? {
    return try {
        val context = CommonUtils.getAppContext()
        val size = CommonUtils.dpToPx(context, 100f)
        // RGB_565 stores no alpha, so the colour's transparency is not kept in the result.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val drawable = ColorDrawable(color)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(canvas)
        bitmap
    } catch (e: Throwable) {
        PiLog.e("Profile@Pi", "HeadIconUtils.createBgBitmap: fail to create color bitmap", e)
        null
    }
}
