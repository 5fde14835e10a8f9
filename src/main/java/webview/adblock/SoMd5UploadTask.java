/*
 * Builds a set of keys and passes it to PluginInstallUtils.deleteUnusedPluginDirs. soKey is always
 * in the set; the owner's captured key and the sdk_upto_so_md5 setting are added unless localOnly
 * is set.
 */
package webview.adblock;

import app.net.probe.PluginInstallUtils;

import java.util.HashSet;

public class SoMd5UploadTask implements Runnable {
    public final WebViewLoadContext.UploadCallback owner;
    public final String soKey;
    public final boolean localOnly;

    public SoMd5UploadTask(WebViewLoadContext.UploadCallback owner, String soKey, boolean localOnly) {
        this.owner = owner;
        this.soKey = soKey;
        this.localOnly = localOnly;
    }

    @Override
    public void run() {
        String uptoMd5 = SettingsManager.getInstance().getString("sdk_upto_so_md5", "");

        // Collects the keys handed to the cleanup below
        HashSet<String> keys = new HashSet<String>();
        keys.add(soKey);
        if (localOnly) {
            // In localOnly mode the stored so upgrade info is cleared first, and the captured and
            // settings keys are left out of the set.
            owner.outer.getSharedPrefs().clearSoUpgradeInfo();
        } else {
            keys.add(owner.capturedKey);
            keys.add(uptoMd5);
        }
        PluginInstallUtils.deleteUnusedPluginDirs(keys);
    }
}
