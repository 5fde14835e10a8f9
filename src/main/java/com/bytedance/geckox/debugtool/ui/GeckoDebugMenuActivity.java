/*
 * Debug menu screen. It binds five buttons to click listeners that each receive this activity and
 * shows a fixed SDK version string.
 */
package com.bytedance.geckox.debugtool.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.knot.base.Context;

import androidx.appcompat.app.AppCompatActivity;

import gecko.debug.ui.GlobalSettingsListener;
import gecko.debug.ui.NetRequestListListener;
import gecko.debug.ui.OpenLocalFilesListener;
import gecko.debug.ui.TargetChannelListener;
import gecko.debug.ui.UpdateGroupsListener;

public class GeckoDebugMenuActivity extends AppCompatActivity {
    /**
     * Public, so code outside this activity can reach the version label.
     */
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("GeckoX Debug Tools");
        setContentView(R.layout.activity_geckox_debug_menu);
        versionText = (TextView) findViewById(R.id.version);
        findViewById(R.id.file).setOnClickListener(new OpenLocalFilesListener(this));
        findViewById(R.id.updateAll).setOnClickListener(new UpdateGroupsListener(this));
        findViewById(R.id.updateTarget).setOnClickListener(new TargetChannelListener(this));
        findViewById(R.id.netLog).setOnClickListener(new NetRequestListListener(this));
        findViewById(R.id.gecko_settings)
                .setOnClickListener(new GlobalSettingsListener(this));
        versionText.setText("Gecko SDK Version：2.3.3.5-bugfix");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes go to TTClipboardManager both before and after Context.createInstance,
        // which gets this class's path and the method name.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/geckox/debugtool/ui/GeckoDebugMenuActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
