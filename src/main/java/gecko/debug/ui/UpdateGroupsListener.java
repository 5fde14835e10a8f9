/*
 * On each click, builds a new GeckoClient from the debug tool's SdkConfig. It then asks that
 * client to check updates for every configured group, giving each group its own
 * GroupUpdateCallback so the toasts name that group.
 */
package gecko.debug.ui;

import android.view.View;

import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.debugtool.ui.GeckoDebugMenuActivity;

import j.g.gecko.GeckoClient;
import j.g.gecko.GeckoConfig2;
import app.config5.SdkConfig;

public class UpdateGroupsListener implements View.OnClickListener {
    public final GeckoDebugMenuActivity activity;

    public UpdateGroupsListener(GeckoDebugMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Used without a null check, so the debug config must be set before this menu item is
        // clicked.
        SdkConfig config = GeckoDebugTool.getDebugConfig();
        // Each builder field is copied from the SdkConfig field assigned to it below; keep these
        // pairings in step when changing either class.
        GeckoConfig2.Builder builder = new GeckoConfig2.Builder(config.application);
        builder.channel = config.cacheDir;
        builder.withLocalAccessKeys(config.getAccessKeys());
        builder.withAccessKeys(config.getAccessKeys());
        builder.withTimeout(config.appId);
        builder.downloader = config.settings;
        builder.bizKey = config.deviceId;
        builder.appId = config.region;
        builder.offlineDir = config.appName;
        builder.deviceId = config.host;
        builder.customDeviceId = config.version;
        GeckoClient gecko = GeckoClient.create(builder.build());
        // One checkUpdate call per group name, with null for the two middle arguments.
        for (String groupName : config.groupTypes) {
            gecko.checkUpdate(groupName, null, null, new GroupUpdateCallback(activity, groupName));
        }
    }

}
