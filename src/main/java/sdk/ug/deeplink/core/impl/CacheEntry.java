package sdk.ug.deeplink.core.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

import account.api.job.ShareUtilsKt;

/**
 * Reads the install referrer that the Huawei app market keeps for this package and uploads it
 * as a deep-link event. Each process uploads at most once.
 */
public class CacheEntry {

    public static class CacheEntryHolder {
        public static final CacheEntry instance = new CacheEntry();
    }

    /** The market's referrer provider; the European market has its own authority. */
    private static final String REFERRER_URI = "content://com.huawei.appmarket.commondata/item/5";
    private static final String REFERRER_URI_EUROPE = "content://com.huawei.appmarket.commondata.eu/item/5";

    private volatile boolean uploaded;

    public void referrerAndUpload(Context context, boolean isEuropean) {
        if (context == null || uploaded) {
            return;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(isEuropean ? REFERRER_URI_EUROPE : REFERRER_URI);
            cursor = context.getContentResolver().query(uri, null, null, new String[]{context.getPackageName()}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            JSONObject params = new JSONObject();
            ShareUtilsKt.putStringIfNotEmpty(params, "referrer", cursor.getString(0));
            if (cursor.getColumnCount() > 2) {
                ShareUtilsKt.putStringIfNotEmpty(params, "click_time", cursor.getString(1));
                ShareUtilsKt.putStringIfNotEmpty(params, "install_time", cursor.getString(2));
            }
            ShareUtilsKt.putStringIfNotEmpty(params, "market", isEuropean ? "huawei_eu" : "huawei");
            uploaded = true;
            ShareUtilsKt.onDeepLinkEvent("zlink_huawei_referrer", params);
        } catch (Throwable t) {
            ShareUtilsKt.logError("DeepLinkApi", "referrerAndUpload failed", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
