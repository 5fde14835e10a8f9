/*
 * Opens a schema URI by launching the activity class that the ActivityProvider supplies, tagged
 * with the same bid that getBid returns. It returns true once it has tried a launch, even when a
 * toast replaces it, and false when no class is set.
 */
package page.lynx

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import loader.resource.ActivityProvider
import loader.resource.LoaderListener
import loader.resource.base.BaseLoader
import loader.resource.schema.SchemaConfig

class SchemaOpener(private val pageConfig: ActivityProvider) : BaseLoader(),
    LoaderListener {

    override fun getBid(): String {
        return "valbera"
    }

    override fun openSchema(
        context: Context,
        schema: Uri,
        config: SchemaConfig
    ): Boolean {
        // The class is read on each call, so a holder filled later takes effect; with null, the
        // method returns false without touching the context.
        val clazz = pageConfig.getActivityClass()
        if (clazz != null) {
            val intent = Intent()
            intent.component = ComponentName(context, clazz)
            intent.data = schema
            val b: Bundle = config.bundle
            // x_bid carries the same value as getBid, so the opened page receives the bid in its
            // extras.
            b.putString("x_bid", "valbera")
            intent.putExtras(b)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val knotContext = com.bytedance.knot.base.Context.createInstance(
                context, this,
                "com/bytedance/sdk/valbera/container/page/TTPageService", "show", ""
            )
            // The intent is reported first; if interceptMarketJump returns true, a toast is shown
            // instead of starting. Otherwise the start runs on the context the knot Context wraps.
            InstallApkEventMonitor.report("request_startActivity_knot", intent)
            if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                (knotContext.targetObject as Context).startActivity(intent)
            } else {
                Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
            }
            return true
        }
        return false
    }
}
