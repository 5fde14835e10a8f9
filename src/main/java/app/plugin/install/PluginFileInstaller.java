/*
 * Installs a plugin APK file. It reads the archive's package info, finds the registered Plugin
 * whose name matches that package, and hands the file to that Plugin's install method.
 */
package app.plugin.install;

import android.content.pm.PackageInfo;

import app.net.probe.PluginInstallUtils;

import com.bytedance.mira.plugin.Plugin;

import java.io.File;

public class PluginFileInstaller implements Runnable {

    public static boolean installFile(File pluginApk, boolean skipVerify) {
        PackageInfo packageInfo = PluginInstallUtils.parseArchivePackageInfo(pluginApk, 0);
        // The result is false when the archive cannot be parsed or no plugin is registered under
        // its package name; otherwise it is whatever plugin.install returns.
        if (packageInfo != null) {
            Plugin plugin = PluginManager.getInstance().getPlugin(packageInfo.packageName);
            if (plugin != null) {
                return plugin.install(pluginApk, packageInfo, skipVerify);
            }
        }
        return false;
    }

    @Override
    public void run() {
    }
}
