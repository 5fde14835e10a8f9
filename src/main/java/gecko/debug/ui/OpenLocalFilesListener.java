/*
 * Gathers the directories that hold local resources and opens GeckoLocalFileActivity to browse
 * them. These are each registered handler's offline directory, a fixed folder under the app's
 * files directory, and the debug config's appName path. The launch passes through the same
 * install-event monitor check as the other menu actions.
 */
package gecko.debug.ui;

import android.content.Intent;
import android.view.View;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity;
import com.bytedance.geckox.debugtool.ui.GeckoLocalFileActivity;
import com.bytedance.knot.base.Context;

import j.g.gecko.GeckoConfig2;
import app.hooks.HandlerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenLocalFilesListener implements View.OnClickListener {
    public final GeckoDebugMenuActivity activity;

    public OpenLocalFilesListener(GeckoDebugMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<HandlerRegistry> handlers = GeckoDebugTool.getRegisterDebugInfo();
        // A HashSet, so a directory shared by several handlers is listed once; its iteration
        // order, and so the order passed on, is not fixed.
        Set<String> files = new HashSet<String>();
        for (HandlerRegistry handler : handlers) {
            GeckoConfig2 config = handler.getConfig();
            // Handlers with no config or no offline directory are skipped.
            if (config != null && config.offlineDir != null) {
                files.add(config.offlineDir.getAbsolutePath());
            }
        }

        File offlineFileTree = new File(activity.getApplicationContext().getFilesDir(), "gecko_offline_res_x");
        // Added in every case, so the list holds at least this path even when no handler is
        // registered.
        files.add(offlineFileTree.getAbsolutePath());

        // The path is added only when both the debug config and its appName are set.
        if (GeckoDebugTool.getDebugConfig() != null && GeckoDebugTool.getDebugConfig().appName != null) {
            files.add(GeckoDebugTool.getDebugConfig().appName.getAbsolutePath());
        }

        Intent intent = new Intent(activity.getApplicationContext(), GeckoLocalFileActivity.class);
        ArrayList<String> fileList = new ArrayList<String>(files);
        // Paths are sent as a string list under "file", with "type" set to "type_res" for the
        // receiving activity.
        intent.putStringArrayListExtra("file", fileList);
        intent.putExtra("type", "type_res");
        Context context = Context.createInstance(activity, this,
                "com/bytedance/geckox/debugtool/ui/GeckoDebugMenuActivity$1", "onClick", "");
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        // If the monitor intercepts the launch, a toast replaces the activity start.
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            ((GeckoDebugMenuActivity) context.targetObject).startActivity(intent);
        } else {
            Util.showToast("无法下载，前往应用商店下载");
        }
    }
}
