/*
 * Shows the global settings JSON cached in the "sp_gecko" preferences under "gecko_settings". The
 * text is parsed into GlobalConfigSettings with Gson, serialized again, and indented by a
 * character-level pass. A missing cache or one that fails to parse shows a "not present" message
 * instead.
 */
package com.bytedance.geckox.debugtool.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.geckox.settings.model.GlobalConfigSettings;
import com.bytedance.knot.base.Context;
import com.google.gson.JsonSyntaxException;

import androidx.appcompat.app.AppCompatActivity;

import gecko.debug.json.GsonHolder;
import app.core.gecko.settings.GlobalSettingsStore;

public class GeckoGlobalSettingsActivity extends AppCompatActivity {
    public TextView settingsInfoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_settings);
        settingsInfoText = (TextView) findViewById(R.id.settings_info);
        setTitle("Gecko Settings");
        // Double-checked lazy creation of the shared store, locking on the store's class.
        if (GlobalSettingsStore.instance == null) {
            synchronized (GlobalSettingsStore.class) {
                if (GlobalSettingsStore.instance == null) {
                    GlobalSettingsStore.instance = new GlobalSettingsStore();
                }
            }
        }
        GlobalSettingsStore store = GlobalSettingsStore.instance;
        SharedPreferences preferences = store.preferences;
        // Preferences are attached only if the store has none yet, so an already configured store
        // keeps its own.
        if (preferences == null) {
            store.preferences = getSharedPreferences("sp_gecko", MODE_PRIVATE);
        }
        GlobalConfigSettings settings = null;
        String cached = store.preferences.getString("gecko_settings", null);
        if (cached != null) {
            try {
                settings = GsonHolder.instance.gson.fromJson(cached, GlobalConfigSettings.class);
            } catch (JsonSyntaxException e) {
                // an unparsable cache is shown as missing
            }
        }
        if (settings == null) {
            settingsInfoText.setText("本地settings缓存不存在");
        } else {
            // Serializing the parsed object again yields compact JSON that contains only the
            // fields GlobalConfigSettings defines.
            String setting = GsonHolder.instance.gson.toJson(settings);
            StringBuilder stringBuilder = new StringBuilder();
            String tab = "";
            // Each comma starts a new line at the current indent. Each opening bracket goes on its
            // own line and adds one tab, and each closing bracket removes one tab before it is
            // written. Example: {"a":[1,2]} becomes {, then tab "a":, then tab [, two-tab 1, and
            // 2, then tab ], then }.
            for (int i = 0; i < setting.length(); i++) {
                char c = setting.charAt(i);
                switch (c) {
                    case ',':
                        stringBuilder.append(c).append("\n").append(tab);
                        break;
                    case '}':
                        // replaceFirst removes a single tab. On an empty indent it leaves the
                        // indent unchanged.
                        tab = tab.replaceFirst("\t", "");
                        stringBuilder.append("\n").append(tab).append(c);
                        break;
                    case '[':
                    case '{':
                        stringBuilder.append("\n").append(tab).append(c).append("\n");
                        tab += "\t";
                        stringBuilder.append(tab);
                        break;
                    case ']':
                        tab = tab.replaceFirst("\t", "");
                        stringBuilder.append("\n").append(tab).append(c);
                        break;
                    default:
                        stringBuilder.append(c);
                }
            }

            settingsInfoText.setText(stringBuilder.toString());
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/geckox/debugtool/ui/GeckoGlobalSettingsActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
