/*
 * Launches an image crop screen for a result from a fragment. It packs the crop options into a
 * bundle and asks the media chooser dependency service for the crop activity intent. It then
 * reports the launch and either starts the intent for the given request code or shows a toast when
 * the market-jump check intercepts it.
 */
package app.ui.util

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.service.locator.ServiceManager
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.mediachooser.depend.IMediaChooserDepend

object CropImageLauncher {
    fun startImageCrop(uri: Uri, fragment: Fragment, requestCode: Int, ratio: IntArray?) {
        // A fragment that is not attached to a context has nothing to launch from, so the call
        // quietly does nothing.
        val context = fragment.context ?: return
        val bundle = Bundle()
        // A null ratio falls back to a square 1:1 crop.
        bundle.putIntArray("CROP_IMAGE_CUSTOM_RATIO", ratio ?: intArrayOf(1, 1))
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri)

        bundle.putBoolean("DISABLE_SHARED_BITMAP_WAREHOUSE", true)
        var intent: Intent? = null
        val service = ServiceManager.getService(IMediaChooserDepend::class.java)
        if (service != null) {
            // Without the service the intent stays null and no extras get attached.
            intent = service.getStartCropImageActivityIntent(context)
        }
        intent?.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)

        // 经由 knot 上下文启动, 应用商店跳转被拦截时提示
        val knotContext = com.bytedance.knot.base.Context.createInstance(fragment, this,
                "com/bytedance/mediachooser/utils/StartActivityUtils", "startImageCrop", "")
        InstallApkEventMonitor.report("request_startActivity_knot", intent)
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            (knotContext.targetObject as Fragment).startActivityForResult(intent, requestCode)
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
        }
    }
}
