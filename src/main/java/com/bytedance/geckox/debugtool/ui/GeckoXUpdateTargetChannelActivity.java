package com.bytedance.geckox.debugtool.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.android.pi.R;
import com.bytedance.geckox.debugtool.GeckoDebugTool;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.example.gecko.listener.GeckoUpdateListener;

import app.hooks.HandlerRegistry;
import gecko.debug.ui.ChannelSelectListener;
import j.g.gecko.GeckoClient;
import j.g.gecko.GeckoConfig2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates one channel of one access key (the "accessKey" and "channel" extras fill the fields)
 * through the registered client that checks that access key.
 */
public class GeckoXUpdateTargetChannelActivity extends AppCompatActivity {
    public EditText accessKeyText;
    public EditText channelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Update Target Channel");
        setContentView(R.layout.activity_geckox_update_target_channel);
        accessKeyText = findViewById(R.id.accessKey);
        channelText = findViewById(R.id.channel);
        accessKeyText.setText(getIntent().getStringExtra("accessKey"));
        channelText.setText(getIntent().getStringExtra("channel"));
        findViewById(R.id.selectChannel).setOnClickListener(v -> chooseChannel());
        findViewById(R.id.update).setOnClickListener(v -> update());
    }

    /** The channel folders of the access key under each registered client's offline folder. */
    private void chooseChannel() {
        String accessKey = accessKeyText.getText().toString().trim();
        List<String> names = new ArrayList<>();
        for (HandlerRegistry registry : GeckoDebugTool.getRegisterDebugInfo()) {
            GeckoConfig2 config = registry.getConfig();
            File[] channels = config == null ? null : new File(config.offlineDir, accessKey).listFiles(File::isDirectory);
            for (int i = 0; channels != null && i < channels.length; i++) {
                if (!names.contains(channels[i].getName())) {
                    names.add(channels[i].getName());
                }
            }
        }
        if (TextUtils.isEmpty(accessKey) || names.isEmpty()) {
            Toast.makeText(this, "no local channel of this accessKey", Toast.LENGTH_SHORT).show();
            return;
        }
        Collections.sort(names);
        CharSequence[] channels = names.toArray(new CharSequence[0]);
        new AlertDialog.Builder(this).setItems(channels, new ChannelSelectListener(this, channels)).show();
    }

    private void update() {
        final String accessKey = accessKeyText.getText().toString().trim();
        final String channel = channelText.getText().toString().trim();
        GeckoClient client = null;
        for (HandlerRegistry registry : GeckoDebugTool.getRegisterDebugInfo()) {
            GeckoClient owner = registry.ownerRef.get();
            if (owner != null && owner.config.accessKeys.contains(accessKey)) {
                client = owner;
                break;
            }
        }
        if (client == null || TextUtils.isEmpty(channel)) {
            Toast.makeText(this, "no client checks this accessKey, or no channel", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, List<CheckRequestBodyModel.TargetChannel>> targets = new HashMap<>();
        targets.put(accessKey, Collections.singletonList(new CheckRequestBodyModel.TargetChannel(channel)));
        client.checkUpdate("normal", null, targets, new GeckoUpdateListener() {
            @Override
            public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> localVersions, Throwable throwable) {
                runOnUiThread(() -> Toast.makeText(GeckoXUpdateTargetChannelActivity.this,
                        "update " + channel + " failed", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onUpdateFinish() {
                runOnUiThread(() -> Toast.makeText(GeckoXUpdateTargetChannelActivity.this,
                        "update " + channel + " finished", Toast.LENGTH_SHORT).show());
            }
        });
    }
}
