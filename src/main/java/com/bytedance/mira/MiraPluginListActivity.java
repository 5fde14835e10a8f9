/*
 * Lists the plugins reported by the plugin package manager client and shows a detail dialog when a
 * row is tapped. The list is rebuilt right away, again about once a second on the main thread, and
 * whenever the refresh button is pressed. refreshPlugins writes the shared plugins list and then
 * notifies PluginAdapter, which reads that same list to build each row. The adapter must exist
 * before the first refresh, and the repeating refresh is stopped when the activity is destroyed.
 */
package com.bytedance.mira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.android.pi.R;
import com.bytedance.mira.plugin.Plugin;

import plugin.resources.PluginRegistry;
import app.plugin.install.PluginManager;
import app.timing.ErrorLogger;
import app.plugin.pm.PluginPackageManagerClient;
import app.runtime.AbiUtils;
import app.runtime.PluginFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiraPluginListActivity extends Activity {

    /**
     * The same list object is cleared and refilled on each refresh, so the adapter always reads
     * whatever the latest refresh put there.
     */
    public List<Plugin>       plugins = new ArrayList<>();
    public PluginAdapter      adapter;
    /**
     * Bound to the main looper, so the periodic refresh runs on the UI thread, where the list and
     * adapter may be touched.
     */
    public Handler            handler = new Handler(Looper.getMainLooper());
    /**
     * Each run posts itself again after 1000 ms, giving a refresh loop that lasts until the
     * callback is removed in onDestroy.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPlugins();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_list);
        ListView listView = (ListView) findViewById(R.id.plugin_list);
        // Must be assigned before refreshPlugins is first called below, because refreshPlugins
        // calls notifyDataSetChanged on it.
        adapter = new PluginAdapter();
        listView.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPlugins();
            }
        });

        refreshPlugins();
        // Starts the loop; its first tick comes one second after the immediate refresh above.
        handler.postDelayed(refreshRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback ends the self-reposting loop; otherwise it would keep refreshing
        // and holding this destroyed activity.
        handler.removeCallbacks(refreshRunnable);
    }

    public void refreshPlugins() {
        // Clearing before the query means that a failed query (logged under "mira/ppm") or a null
        // result leaves the list empty rather than stale.
        plugins.clear();

        List<Plugin> pluginList = null;
        try {
            pluginList = PluginPackageManagerClient.getInstance().getPluginList();
        } catch (Exception e) {
            ErrorLogger.logError("mira/ppm", "PluginPackageManager getPluginList failed.", e);
        }
        if (pluginList != null) {
            plugins.addAll(pluginList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Renders a version bound, showing Integer.MAX_VALUE as an open upper end: 2147483647 gives
     * "max", 300 gives "300".
     */
    public final String formatValue(int value) {
        if (Integer.MAX_VALUE == value) {
            return "max";
        } else {
            return "" + value;
        }
    }

    public class PluginAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return plugins != null ? plugins.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return plugins != null ? plugins.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so the same plugin can get a different id after a refresh
            // reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new row is inflated only when none is supplied.
            if (convertView == null) {
                convertView = LayoutInflater.from(MiraPluginListActivity.this).inflate(
                        R.layout.adapter_plugin_item, null);
            }
            final TextView pkg = (TextView) convertView.findViewById(R.id.plugin_package_name);
            TextView versionCode = (TextView) convertView.findViewById(R.id.plugin_version_code);
            TextView offline = (TextView) convertView.findViewById(R.id.plugin_type);
            TextView lifeState = (TextView) convertView.findViewById(R.id.plugin_lifecycle);

            final Plugin plugin = plugins.get(position);
            pkg.setText(new StringBuilder("").append(plugin.packageName).toString());
            versionCode.setText("" + plugin.version);
            // Maps lifeState codes 1 to 8 to a label and a colour.
            if (plugin.lifeState == 1) {
                //等待安装
                lifeState.setText("pending");
                lifeState.setTextColor(Color.GRAY);
            } else if (plugin.lifeState == 2) {
                //正在安装
                lifeState.setText("installing");
                lifeState.setTextColor(Color.CYAN);
            } else if (plugin.lifeState == 3) {
                //未安装成功
                lifeState.setText("install_fail");
                lifeState.setTextColor(Color.RED);
            } else if (plugin.lifeState == 4) {
                //已经安装
                lifeState.setText("installed");
                lifeState.setTextColor(Color.BLUE);
            } else if (plugin.lifeState == 5) {
                //正在解析
                lifeState.setText("resolving");
                lifeState.setTextColor(Color.YELLOW);
            } else if (plugin.lifeState == 6) {
                //解析失败
                lifeState.setText("resolve_fail");
                lifeState.setTextColor(Color.RED);
            } else if (plugin.lifeState == 7) {
                //已经解析
                lifeState.setText("resolved");
                lifeState.setTextColor(Color.MAGENTA);
            } else if (plugin.lifeState == 8) {
                lifeState.setText("active");
                lifeState.setTextColor(Color.GREEN);
            }

            // The listener is set again on every bind so that it captures the plugin now shown in
            // this possibly recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder build = new AlertDialog.Builder(
                            MiraPluginListActivity.this);
                    new Dialog(MiraPluginListActivity.this);
                    build.setTitle("插件详情 " + plugin.packageName);
                    StringBuilder sb = new StringBuilder();
                    // The version line prints the range as "[min,max]"; for example, version 12
                    // with range 10 to Integer.MAX_VALUE prints "12 [10,max]". The compatClientVer
                    // line pairs the host update version code with the registry's compat range for
                    // this package and version. Offline is printed as false whenever PluginManager
                    // does not contain the package; otherwise the registry's offline flag is
                    // printed.
                    sb.append("packageName : ").append(plugin.packageName).append("\n")
                            .append("version : ").append(plugin.version)
                            .append(" [").append(plugin.minVersionCode).append(",")
                            .append(formatValue(plugin.maxVersionCode)).append("]").append("\n")
                            .append("internalPluginVersion : ").append(plugin.internalPluginVersion)
                            .append("\n")
                            .append("compatClientVer : ").append(PluginManager.getInstance().updateVersionCode)
                            .append(" [").append(PluginRegistry.getInstance().getCompatVersion(plugin.packageName, plugin.version)).append(",")
                            .append(formatValue(PluginRegistry.getInstance().getCompatVersionCode(plugin.packageName, plugin.version))).append("]").append("\n")
                            .append("lifeCycle : ").append(plugin.lifeState).append("\n")
                            .append("offline : ").append(!PluginManager.getInstance().containsPlugin(plugin.packageName)
                                    ? false : PluginRegistry.getInstance().isOfflinePlugin(plugin.packageName)).append("\n")
                            .append("internalAsSo : ").append(plugin.internalAsSo).append("\n")
                            .append("disabledInDebug : ").append(plugin.disabledInDebug).append("\n")
                            .append("shareRes : ").append(plugin.shareRes).append("\n")
                            .append("loadAsHostClass : ").append(plugin.loadAsHostClass).append("\n")
                            .append("classToVerify : ").append(plugin.classToVerify).append("\n")
                            .append("extraPackages : ").append(plugin.extraPackages).append("\n")
                            .append("reInstallIfRomUpdate : ").append(plugin.reinstallIfRomUpdate).append("\n")
                            .append("routerModuleName : ").append(plugin.routerModuleName).append("\n")
                            .append("routerRegExp : ").append(plugin.routerRegExp).append("\n")
                            .append("multiDex : ").append(false).append("\n")
                            .append("matchHostAbi : ").append(AbiUtils.getMatchedAbi()).append(" [");
                    // MD5 of the installed apk, or "empty" when there is none
                    String apkMd5 = "empty";
                    // A version of zero or below skips the apk path lookup, and a missing file
                    // also leaves the value as "empty".
                    if (plugin.version > 0) {
                        File apkFile = new File(PluginFileUtils.getApkPath(plugin.packageName, plugin.version));
                        if (apkFile.exists()) {
                            apkMd5 = "" + AbiUtils.getFileMd5(apkFile);
                        }
                    }
                    // The dir line shows the version-specific directory when the version is
                    // positive, and the plugin's root directory otherwise.
                    sb.append(apkMd5)
                            .append("]").append("\n")
                            .append("MD5 : ").append(plugin.internalPluginMD5).append("\n")
                            .append("dir : ").append(plugin.version > 0 ? PluginFileUtils
                            .getVersionDir(plugin.packageName, plugin.version) : PluginFileUtils
                            .getPluginRootDir(plugin.packageName));
                    build.setMessage(sb.toString());
                    // A new dialog is built and shown on each tap.
                    build.create().show();
                }
            });
            return convertView;
        }
    }
}
