/*
 * Click handler on the debug menu that opens GeckoXUpdateTargetChannelActivity. The launch is
 * reported to InstallApkEventMonitor first and replaced by a toast if the monitor intercepts it.
 */
package gecko.debug.ui;

import android.content.Intent;
import android.view.View;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity;
import com.bytedance.geckox.debugtool.ui.GeckoXUpdateTargetChannelActivity;
import com.bytedance.knot.base.Context;

public class TargetChannelListener implements View.OnClickListener {
    public final GeckoDebugMenuActivity activity;

    public TargetChannelListener(GeckoDebugMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The intent uses the application context; the start goes through the activity held as the
        // Context wrapper's targetObject.
        Intent channelTarget = new Intent(activity.getApplicationContext(), GeckoXUpdateTargetChannelActivity.class);
        Context context = Context.createInstance(activity, this,
                "com/bytedance/geckox/debugtool/ui/GeckoDebugMenuActivity$3", "onClick", "");
        InstallApkEventMonitor.report("request_startActivity_knot", channelTarget);
        if (!InstallApkEventMonitor.interceptMarketJump(channelTarget)) {
            ((GeckoDebugMenuActivity) context.targetObject).startActivity(channelTarget);
        } else {
            Util.showToast("无法下载，前往应用商店下载");
        }
    }
}
