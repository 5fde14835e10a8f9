/*
 * Checks that the plugin named in the launch intent is ready, then starts the wrapped target
 * intent for it, showing a blocking progress dialog meanwhile. onCreate copies the extras into
 * fields, and the first onResume shows the dialog and hands run() to a pool thread. run() works
 * out a result code off the UI thread, then posts the outcome back to the UI thread. There it
 * either shows a toast and finishes, or launches the target. When a request code was supplied, the
 * activity stays open and passes the target's result back through onActivityResult.
 */
package com.bytedance.mira.stub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;

import app.broadcast.ContextHolder;
import app.plugin.install.PluginManager;
import app.plugin.pm.PluginPackageManagerClient;

import java.util.List;

public class PluginLoaderActivity extends Activity implements Runnable {
    public Intent targetIntent;
    public int requestCode;
    public String pluginPackageName;
    public ProgressDialog progressDialog;
    /**
     * Set by the first onResume, so later resumes, such as coming back from the launched target,
     * neither show the dialog again nor repeat the checks.
     */
    private boolean loadStarted;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.half_fade_in, R.anim.half_fade_out);
        targetIntent = getIntent().getParcelableExtra("target_intent");
        // -1 when the extra is missing, meaning no result is awaited, so the UI branch finishes
        // right after launching.
        requestCode = getIntent().getIntExtra("request_code", -1);
        pluginPackageName = getIntent().getStringExtra("plugin_package_name");
        progressDialog = new ProgressDialog(this, 3);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Requested here, before onResume first shows the dialog, because window features must be
        // requested before the dialog's content is set.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the message content shows.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing does not outlive its activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadStarted) {
            return;
        }
        loadStarted = true;
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Runs the package-manager checks on a pool thread, keeping them off the UI thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        // 1: no package name, 2: not installed, 3: plugin not loadable, 4: no matching activity, 5: ready to launch
        final int result;
        // The checks run in order and the first failure decides the code. For example, a plugin
        // that is installed but not loaded gives 3 without querying activities.
        if (TextUtils.isEmpty(pluginPackageName)) {
            result = 1;
        } else if (!PluginPackageManagerClient.isPluginInstalled(pluginPackageName)) {
            result = 2;
        } else if (!PluginManager.getInstance().containsPlugin(pluginPackageName)) {
            result = 3;
        } else {
            List<ResolveInfo> list = PluginPackageManagerClient.queryIntentActivities(targetIntent, 0);
            // A null or empty match list gives 4.
            if (list != null && !list.isEmpty()) {
                result = 5;
            } else {
                result = 4;
            }
        }
        // The dialog, the toasts and the launch all touch the UI, so they are posted back to the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result == 1) {
                    Toast.makeText(ContextHolder.context, "未指定插件包名", Toast.LENGTH_LONG).show();
                    finish();
                } else if (result == 2) {
                    Toast.makeText(ContextHolder.context, "插件未安装", Toast.LENGTH_LONG).show();
                    finish();
                } else if (result == 3) {
                    Toast.makeText(ContextHolder.context, "插件启动失败", Toast.LENGTH_LONG).show();
                    finish();
                } else if (result == 4) {
                    Toast.makeText(ContextHolder.context, "未匹配到有效插件Intent", Toast.LENGTH_LONG).show();
                    finish();
                } else if (result == 5) {
                    PluginLoaderActivity activity = PluginLoaderActivity.this;
                    Intent intent = activity.targetIntent;
                    int code = activity.requestCode;
                    Context context = Context.createInstance(activity, this,
                            "com/bytedance/mira/stub/PluginLoaderActivity$1", "run", "");
                    // The launch is reported to and may be blocked by the install audit monitor
                    InstallApkEventMonitor.report("request_startActivity_knot", intent);
                    // If the monitor intercepts the intent, only a toast is shown and the target
                    // is not started.
                    if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                        ((PluginLoaderActivity) context.targetObject).startActivityForResult(intent, code);
                    } else {
                        Util.showToast("无法下载，前往应用商店下载");
                    }
                    // Reads the field, which holds the same value as code. At -1 no result is
                    // awaited, so the activity finishes now; otherwise it stays open until
                    // onActivityResult.
                    if (requestCode == -1) {
                        finish();
                    }
                }
            }
        });
    }
}
