/*
 * Keeps download bookkeeping in a private SharedPreferences file whose name the caller chooses. It
 * holds two groups of keys: the package in use (the "use_" keys) and the state of the current
 * download, which includes a segment count and one completion flag per segment. Each write opens
 * its own editor and calls apply(), so each call is committed asynchronously and on its own.
 */
package app.download.state;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CommonUtils;
import webview.adblock.WebViewLoadContext;

public class DownloadStateStore {
   public final SharedPreferences prefs;

   /**
    * The WebViewLoadContext singleton must already hold an app context before this runs; the file
    * is opened with MODE_PRIVATE.
    */
   public DownloadStateStore(String fileName) {
      this.prefs = WebViewLoadContext.getInstance().appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
   }

   public void saveUseInfo(String url, String md5, String path, String decompressPath, String version, String abi, long size) {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putString("use_url", url);
      editor.putString("use_md5", md5);
      editor.putString("use_path", path);
      editor.putString("use_decompress_path", decompressPath);
      editor.putString("use_version", version);
      editor.putString("use_abi", abi);
      editor.putLong("use_size", size);
      editor.apply();
   }

   public void clearDownloadState() {
      SharedPreferences.Editor editor = this.prefs.edit();
      // The count is read before its key is removed so that every segment flag from 0 to segNum-1
      // is cleared. When no count was stored, this returns -1 and the loop is skipped. The "use_"
      // keys are left untouched.
      int segNum = getSegNum();
      if (segNum > 0) {
         for (int i = 0; i < segNum; i++) {
            editor.remove(this.segNumKey(i));
         }
      }
      editor.remove("url");
      editor.remove("md5");
      editor.remove("path");
      editor.remove("decompress_path");
      editor.remove("version");
      editor.remove("abi");
      editor.remove("segNum");
      editor.remove("size");
      editor.remove("finish");
      editor.remove("decompress_fail_count");
      editor.remove("download_handler_type");
      editor.apply();
   }

   // Key of the per-segment completion flag
   public final String segNumKey(int index) {
      return CommonUtils.concatInt("segNum_", index);
   }

   public boolean isFinish() {
      return this.prefs.getBoolean("finish", false);
   }

   public String getMd5() {
      return this.prefs.getString("md5", "");
   }

   public String getPath() {
      return this.prefs.getString("path", "");
   }

   public String getUseMd5() {
      return this.prefs.getString("use_md5", "");
   }

   /**
    * -1 means no segment count has been stored yet.
    */
   public int getSegNum() {
      return this.prefs.getInt("segNum", -1);
   }

   public void setSegNum(int segCount) {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putInt("segNum", segCount);
      editor.apply();
   }

   public void setSegmentFlag(int index, boolean completed) {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(this.segNumKey(index), completed);
      editor.apply();
   }

   /**
    * -1 means no size has been stored.
    */
   public long getSize() {
      return this.prefs.getLong("size", -1L);
   }
}
