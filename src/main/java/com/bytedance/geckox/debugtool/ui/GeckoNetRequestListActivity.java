/*
 * Lists recorded network sessions for the current process and opens a detail screen for the tapped
 * one. onCreate builds a directory path from gecko-debug-info/net-info and the process name under
 * getFilesDir(). It loads the directory's entries through GeckoDebugTool.orderByName and reverses
 * them. The click handler passes the path at the tapped position to GeckoNetDetailActivity as the
 * "session" extra.
 */
package com.bytedance.geckox.debugtool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.knot.base.Context;

import gecko.sdk.util.GeckoUtils;
import gecko.debug.netlog.NetLogClient;
import gecko.debug.ui.DebugFileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class GeckoNetRequestListActivity extends AppCompatActivity {
    public ListView listView;
    public TextView tipsView;
    /**
     * Session file paths in display order; click positions index into this list.
     */
    public List<String> sessions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Network Request List");
        setContentView(R.layout.activity_geckox_net_request_list);
        tipsView = findViewById(R.id.nrl_tv_info);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GeckoNetRequestListActivity.this, GeckoNetDetailActivity.class);
                // The detail screen reads and parses the file at this path.
                intent.putExtra("session", sessions.get(position));
                Context context = Context.createInstance(GeckoNetRequestListActivity.this, this,
                        "com/bytedance/geckox/debugtool/ui/GeckoNetRequestListActivity$1", "onItemClick", "");
                // Audited start: a blocked jump to an app market shows a toast instead
                InstallApkEventMonitor.report("request_startActivity_knot", intent);
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    ((GeckoNetRequestListActivity) context.targetObject).startActivity(intent);
                } else {
                    Util.showToast("无法下载，前往应用商店下载");
                }
            }
        });

        Executor executor = NetLogClient.logExecutor;
        String processName = GeckoUtils.getProcessName(GeckoNetRequestListActivity.this);
        String pathNetInfo = new File("gecko-debug-info", "net-info").getAbsolutePath();
        File dir = new File(getFilesDir(), pathNetInfo + "/" + processName);
        // If the directory is absent, the tips view is shown and sessions stays empty.
        if (dir.exists()) {
            sessions = GeckoDebugTool.orderByName(dir);
            if (sessions != null && !sessions.isEmpty()) {
                // Reversal moves the entry that sorts last by name to position 0; e.g. names a, b,
                // c become c, b, a.
                Collections.reverse(sessions);
            }
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }

        DebugFileListAdapter adapter = new DebugFileListAdapter(GeckoNetRequestListActivity.this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/geckox/debugtool/ui/GeckoNetRequestListActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
