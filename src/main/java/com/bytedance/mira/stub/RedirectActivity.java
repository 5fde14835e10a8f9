/*
 * Starts the intent carried in the "target_intent" extra and closes itself in the same onCreate,
 * showing no UI of its own. The launch goes through a knot Context wrapper and is reported to
 * InstallApkEventMonitor first.
 */
package com.bytedance.mira.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;

public class RedirectActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent or a missing extra skips the launch, but the activity still finishes.
        if (intent != null) {
            Intent target = intent.getParcelableExtra("target_intent");
            if (target != null) {
                Context context = Context.createInstance(this, this, "com/bytedance/mira/stub/RedirectActivity",
                        "onCreate", "");
                // The launch is reported to and may be blocked by the install audit monitor
                InstallApkEventMonitor.report("request_startActivity_knot", target);
                if (!InstallApkEventMonitor.interceptMarketJump(target)) {
                    ((RedirectActivity) context.targetObject).startActivity(target);
                } else {
                    Util.showToast("无法下载，前往应用商店下载");
                }
            }
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }
}
