/*
 * Keeps kernel download and upgrade state in one private SharedPreferences file: per-segment done
 * flags and sizes keyed by a package id, the recorded download URLs, the target so version and
 * unpacked md5, start counters and the last status codes. Writers use apply() or
 * CommonUtils.putStringPref, and readers return fixed defaults when a key is missing. Segment
 * flags share the key form id + "_downloadSeg_" + index, so setSegmentDone, isSegmentDownloaded
 * and removeSegment must keep that form identical.
 */
package webview.adblock;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CommonUtils;
import app.net.probe.WebViewLogger;

import java.util.HashSet;
import java.util.Iterator;

public class DownloadPrefs {

    public SharedPreferences prefs ;

    public DownloadPrefs(Context context){
        prefs = context.getSharedPreferences("WebViewBytedancePrefs", Context.MODE_PRIVATE);
    }

    /**
     * 判断某个分片包是否下载成功
     */
    public boolean isSegmentDownloaded(String md5,int i) {
        // False until setSegmentDone stores true for the same md5 and index.
        return prefs.getBoolean(md5 + "_downloadSeg_" + i, false);
    }

    /**
     * Returns true and stores aid under isAppFirstInstall when aid differs from the stored value;
     * a second call with the same aid returns false.
     */
    public boolean checkAppChanged(String aid) {
        String pkg = prefs.getString("isAppFirstInstall", "");
        WebViewLogger.logDebug(CommonUtils.concatFour("appFirstiInstall: ", pkg, ", ", aid));
        boolean b = false;
        if (!pkg.equals(aid)) {
            CommonUtils.putStringPref(this.prefs, "isAppFirstInstall", aid);
            b = true;
        }
        WebViewLogger.logDebug("IsAppFirstInstall ：" + b);
        return b;
    }

    public void replaceDownloadUrl(String newUrl,int segNum) {
        // A copy, since the set returned by getStringSet must not be modified in place.
        HashSet<String> hashSet = new HashSet<>(this.prefs.getStringSet("downloadUrls", new HashSet()));
        SharedPreferences.Editor edit = this.prefs.edit();
        Iterator<String> it = hashSet.iterator();
        while (it.hasNext()) {
            String url = it.next();
            // Read again from prefs, not from the edits so far, so each pass drops only the
            // current url; all puts go into one editor, which writes nothing until the end.
            HashSet<String> remaining = new HashSet<>(this.prefs.getStringSet("downloadUrls", new HashSet()));
            if (remaining.remove(url)) {
                edit = edit.putStringSet("downloadUrls", remaining);
            }
            SharedPreferences.Editor segEditor = edit.remove(url + "_downloadSize");
            for (int i = 0; i < segNum; i++) {
                segEditor = removeSegment(segEditor, url, i);
            }
            // Besides indices 0 to segNum-1, index 9999 is cleared too: segNum 10 clears indices
            // 0-9 and 9999.
            edit = removeSegment(segEditor, url, 9999);
        }
        hashSet.add(newUrl);
        // This is the editor's last put for downloadUrls, so the stored set becomes the set read
        // at the start plus newUrl; the single apply() writes it together with the key removals.
        edit.putStringSet("downloadUrls", hashSet).apply();
    }

    public String getUptoSoVersion(){
        return this.prefs.getString("uptoSoVersioncode", "0620010001");
    }

    public String getDecompressMd5(){
        return this.prefs.getString("decompressSuccessfulMd5", "");
    }

    public long getDownloadSize(String md5){
        // -1 when no size was recorded for md5.
        return this.prefs.getLong(md5 + "_downloadSize", -1);
    }

    public int getDownloadSegNum(){
        // 10 segments when none is configured.
        return this.prefs.getInt("download_seg_num", 10);
    }

    /** How many times the app has started, as StartCounter counts them under "start_time". */
    public int getAppStartTimes(){
        return this.prefs.getInt("start_time", 0);
    }

    public int getStartTimeByVersion(){
        return this.prefs.getInt("start_time_by_version", 0);
    }

    public boolean getSoUpdateStatus(String str){
        return this.prefs.getBoolean("so_update_status" + str, false);
    }

    public void setStartTimeByVersion(int i) {
        // Example: 100000 is stored as 1; any other value is stored as given.
        int value = i == 100000 ? 1 : i;
        this.prefs.edit().putInt("start_time_by_version", value).apply();
    }

    public void clearDownloadUrl(){
        // Runs replaceDownloadUrl with "clearUrl" as the URL to add and the configured segment
        // count, dropping each recorded URL's size and segment flags.
        replaceDownloadUrl("clearUrl",getDownloadSegNum());
    }

    public final SharedPreferences.Editor removeSegment(SharedPreferences.Editor editor, String str, int i) {
        // Returns the editor so calls can chain; nothing is written until the caller applies it.
        return editor.remove(str + "_downloadSeg_" + i);
    }
    public void saveUseStatus(BridgeLog bridgeLog){
        this.prefs.edit().putInt("useStatus", bridgeLog.getEventCode()).apply();
        // Compares the enum position, so reordering BridgeLog constants changes which event is
        // stored but not reported.
        if (bridgeLog.ordinal() != 75) {
            EventReporter.report(bridgeLog, null);
        }
    }

    /**
     * Stores why a kernel download may not start (its event code, under "downloadStatus") and
     * reports it.
     */
    public void setDownloadStatus(BridgeLog bridgeLog) {
        this.prefs.edit().putInt("downloadStatus", bridgeLog.getEventCode()).apply();
        EventReporter.report(bridgeLog, null);
    }

    /**
     * Forgets the kernel upgrade: the target so version, the unpacked package md5 and the
     * downloaded package md5 go, so the next start loads the system WebView until a new package
     * is downloaded and unpacked.
     */
    public void clearSoUpgradeInfo() {
        this.prefs.edit()
                .remove("uptoSoVersioncode")
                .remove("decompressSuccessfulMd5")
                .remove("download_md5")
                .apply();
    }

    /**
     * 记录解压成功的包md5
     */
    public void setDecompressMd5(String md5){
        CommonUtils.putStringPref(this.prefs, "decompressSuccessfulMd5", md5);
    }

    public  void setUptoSoVersion(String str) {
        CommonUtils.putStringPref(this.prefs, "uptoSoVersioncode", str);
    }

    public void saveDownloadEventList(String str){
        boolean enableSaveDownloadEventList = false;
        // With no SettingsManager instance the switch counts as off.
        if (SettingsManager.getInstance() != null) {
            enableSaveDownloadEventList = SettingsManager.getInstance().getBoolean("sdk_enable_save_download_eventlist", false);
        }
        if (enableSaveDownloadEventList) {
            CommonUtils.putStringPref(this.prefs, "download_eventlist", str);
            return;
        }
        WebViewLogger.logDebug("Download event list is disabled to save to sp.");
        // When the switch is off, an empty string overwrites any list saved earlier.
        CommonUtils.putStringPref(this.prefs, "download_eventlist", "");
    }

    /**
     * Same rule as saveDownloadEventList, under load_eventlist and its own switch.
     */
    public void saveLoadEventList(String str){
        boolean enableSaveLoadEventList = false;
        if (SettingsManager.getInstance() != null) {
            enableSaveLoadEventList = SettingsManager.getInstance().getBoolean("sdk_enable_save_load_eventlist", false);
        }
        if (enableSaveLoadEventList) {
            CommonUtils.putStringPref(this.prefs, "load_eventlist", str);
            return;
        }
        WebViewLogger.logDebug("Load event list is disabled to save to sp.");
        CommonUtils.putStringPref(this.prefs, "load_eventlist", "");
    }

    public void setSegmentDone(String str, int i, boolean z) {
        this.prefs.edit().putBoolean(str + "_downloadSeg_" + i, z).apply();
    }

    public void setSupportHostAbi(String str){
        CommonUtils.putStringPref(this.prefs,"supportHostAbi",str);
    }

    public void setSoUpdateStatus(String str,boolean z){
        // The key is the prefix with str appended directly, matching getSoUpdateStatus.
        this.prefs.edit().putBoolean("so_update_status" + str,z).apply();
    }

    public void setSupportOsapi(int i){
        this.prefs.edit().putInt("supportOsapi",i).apply();
    }


}
