/*
 * Decodes a file-path uri into a bitmap for the presenter. On any throwable, including a uri
 * without a path, it logs and returns null.
 */
package app.profile.setup.headicon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.bytedance.android.pi.log.PiLog

internal fun CreateHeadIconPresenter.loadBgBitmap(uri: Uri): Bitmap? {
    return try {
        BitmapFactory.decodeFile(uri.path!!)
    } catch (th: Throwable) {
        PiLog.e("Profile@Pi", "CreateHeadIconPresenter.uploadHeadIconBg: fail to load bg from disk", th)
        null
    }
}
