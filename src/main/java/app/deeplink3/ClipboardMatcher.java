/*
 * Tries deep-link handlers against clipboard text and reports each outcome to DeepLinkMonitor. The
 * constructor registers two handlers, under the keys "scheme" and "fission". matchScheme and
 * matchFission collect the non-empty text items from the ClipData and try the handler on each text
 * until one accepts. When duration is positive, they report 1 for a hit or 0 for a miss with an
 * error message. On an empty clipboard or a scheme miss, matchScheme also requests a device
 * fingerprint and dispatches empty clipboard data. consumeClickRecord pairs a scheme's zlink
 * values with an entry in PendingUris, removing that entry and clearing the clipboard.
 */
package app.deeplink3;

import android.app.Application;
import android.content.ClipData;
import android.net.Uri;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import app.deeplink.monitor.DeepLinkMonitor;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import deeplink.fission.FissionHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipboardMatcher {
    public Application application;

    /**
     * Private, so the holder's static field is the only place an instance is made, with both
     * handlers already in the map.
     */
    private ClipboardMatcher(Application application) {
        handlers = new HashMap<String, DeepLinkClipboardPolicy>();
        this.application = application;
        handlers.put("scheme", new ClipboardDeepLinkHandler());
        handlers.put("fission", new FissionHandler());
    }

    /**
     * Returns true only when the fission handler accepts a text and afterwards holds a non-empty
     * fissionCode. Unlike matchScheme, a miss here requests no fingerprint and dispatches nothing.
     */
    public boolean matchFission(ClipboardState state, long duration, ClipData clipData) {
        List<String> texts = extractTexts(clipData);
        JSONObject extra = null;
        // A duration of zero or less leaves extra null, and every report below is guarded on it,
        // so nothing is sent to the monitor.
        if (duration > 0) {
            extra = new JSONObject();
            ShareUtilsKt.putStringIfNotEmpty(extra, "type", "ttfission");
        }
        if (ShareUtilsKt.isListEmpty(texts)) {
            if (extra != null) {
                ShareUtilsKt.putStringIfNotEmpty(extra, "error_msg", "the content of clipboard is empty");
                DeepLinkMonitor.reportWithDuration("ug_deeplink_clipboard", 0, extra, duration);
            }
            return false;
        }

        // The cast relies on the constructor having mapped "fission" to a FissionHandler.
        FissionHandler fissionHandler = (FissionHandler) getHandler("fission");
        boolean find = false;
        for (String text : texts) {
            if (tryHandler(fissionHandler, state, text, clipData) && !TextUtils.isEmpty(fissionHandler.fissionCode)) {
                find = true;
                break;
            }
        }
        if (find) {
            if (extra != null) {
                DeepLinkMonitor.reportWithDuration("ug_deeplink_clipboard", 1, extra, duration);
            }
        } else {
            if (extra != null) {
                ShareUtilsKt.putStringIfNotEmpty(extra, "error_msg", "the content of clipboard is not matched");
                DeepLinkMonitor.reportWithDuration("ug_deeplink_clipboard", 0, extra, duration);
            }
        }
        return find;
    }

    /**
     * Worked example: items "abc" and "" give texts ["abc"]. If the scheme handler rejects "abc",
     * find stays false, a "not matched" report is sent when duration > 0, a fingerprint is
     * requested, and empty data is dispatched with null ClipData.
     */
    public boolean matchScheme(ClipboardState state, long duration, ClipData clipData) {
        List<String> texts = extractTexts(clipData);
        JSONObject extra = null;
        if (duration > 0) {
            extra = new JSONObject();
            ShareUtilsKt.putStringIfNotEmpty(extra, "type", "ttcb");
        }
        if (ShareUtilsKt.isListEmpty(texts)) {
            if (extra != null) {
                ShareUtilsKt.putStringIfNotEmpty(extra, "error_msg", "the content of clipboard is empty");
                DeepLinkMonitor.reportWithDuration("ug_deeplink_clipboard", 0, extra, duration);
            }
            DeviceFingerprintReporter.ReporterHolder.instance.requestDeviceFingerprint(DeepLinkApi.getApplication(), state, "");
            // The empty case passes the original clipData, while the no-match case below passes
            // null.
            ShareUtilsKt.dispatchClipboardData(state, "", "", clipData);
            return false;
        }

        boolean find = false;
        for (String text : texts) {
            DeepLinkClipboardPolicy handler;
            // The handler is called with this instance's application field, whereas tryHandler
            // uses DeepLinkApi.getApplication().
            if (!TextUtils.isEmpty(text) && (handler = handlers.get("scheme")) != null
                    && handler.handleClipboard(application, state, text, clipData)) {
                find = true;
                break;
            }
        }

        if (find) {
            if (extra != null) {
                DeepLinkMonitor.reportWithDuration("ug_deeplink_clipboard", 1, extra, duration);
            }
        } else {
            if (extra != null) {
                ShareUtilsKt.putStringIfNotEmpty(extra, "error_msg", "the content of clipboard is not matched");
                DeepLinkMonitor.reportWithDuration("ug_deeplink_clipboard", 0, extra, duration);
            }
            DeviceFingerprintReporter.ReporterHolder.instance.requestDeviceFingerprint(DeepLinkApi.getApplication(), state, "");
            ShareUtilsKt.dispatchClipboardData(state, "", "", null);
        }
        return find;
    }

    /**
     * Returns false without calling the handler when the handler is null or the text is empty.
     */
    public final boolean tryHandler(DeepLinkClipboardPolicy handler, ClipboardState state, String text, ClipData clipData) {
        if (handler == null || TextUtils.isEmpty(text)) {
            return false;
        }
        return handler.handleClipboard(DeepLinkApi.getApplication(), state, text, clipData);
    }

    /**
     * Builds a new list of item texts in order, skipping null items and empty text. Null or
     * zero-item ClipData returns the immutable empty list, so callers must not add to the result.
     */
    public List<String> extractTexts(ClipData clipData) {
        if (clipData != null && clipData.getItemCount() > 0) {
            List<String> texts = new ArrayList<String>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                final ClipData.Item item = clipData.getItemAt(i);
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    texts.add(item.getText().toString());
                }
            }
            return texts;
        }
        return Collections.<String>emptyList();
    }

    public JSONObject parseZlinkData(String zlink) {
        Uri uri = null;
        if (!TextUtils.isEmpty(zlink)) {
            uri = Uri.parse(zlink);
        }

        String zlinkData = null;
        try {
            if (uri != null) {
                zlinkData = uri.getQueryParameter("zlink_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(zlinkData)) {
            return null;
        }

        JSONObject ret = null;
        try {
            ret = new JSONObject(zlinkData);
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * Handlers keyed by type and filled by the constructor; the field is public and mutable, which
     * is why getHandler checks it for null.
     */
    public Map<String, DeepLinkClipboardPolicy> handlers;

    public DeepLinkClipboardPolicy getHandler(String type) {
        if (handlers != null && !TextUtils.isEmpty(type)) {
            return handlers.get(type);
        }
        return null;
    }

    /**
     * Returns true when the scheme is empty or cannot be parsed. It also returns true when the
     * scheme's zlink and zlink_click_time both equal, ignoring case, those of a pending URI. It
     * returns false when nothing matches, the pending list is empty, the clipboard text is empty,
     * or matching throws.
     */
    public boolean consumeClickRecord(ClipData clipData, String clipboard, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return true;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(scheme);
        } catch (Throwable t) {
            return true;
        }

        if (PendingUris.pendingUris != null && PendingUris.pendingUris.size() > 0 && uri != null && !TextUtils.isEmpty(clipboard)) {
            try {
                boolean hit = false;
                String from = uri.getQueryParameter("zlink");
                String time = uri.getQueryParameter("zlink_click_time");
                if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(from)) {
                    for (int i = 0; i < PendingUris.pendingUris.size(); i++) {
                        Uri uri1 = PendingUris.pendingUris.get(i);
                        // Values inside a pending URI's nested "scheme" parameter are preferred.
                        // If either value is missing there, the pending URI's own zlink and
                        // zlink_click_time are used instead.
                        String schema = uri1.getQueryParameter("scheme");
                        String from2 = null;
                        String time2 = null;
                        if (!TextUtils.isEmpty(schema)) {
                            Uri uri2 = Uri.parse(schema);
                            from2 = uri2.getQueryParameter("zlink");
                            time2 = uri2.getQueryParameter("zlink_click_time");
                        }
                        if (TextUtils.isEmpty(from2) || TextUtils.isEmpty(time2)) {
                            from2 = uri1.getQueryParameter("zlink");
                            time2 = uri1.getQueryParameter("zlink_click_time");
                        }
                        // time and from are non-empty here, so a null time2 or from2 simply makes
                        // equalsIgnoreCase return false.
                        if (time.equalsIgnoreCase(time2) && from.equalsIgnoreCase(from2)) {
                            hit = true;
                            // Breaking right after the removal by index stops the loop from
                            // reading the shifted list.
                            PendingUris.pendingUris.remove(i);
                            break;
                        }
                    }
                }
                if (hit) {
                    ShareUtilsKt.clearClipboardData(DeepLinkApi.getApplication(), clipboard, clipData);
                    return true;
                }

            } catch (Throwable e) {

            }
        }

        return false;
    }

    public static class ClipboardMatcherHolder {
        /**
         * Built when the holder class is first used, so DeepLinkApi.getApplication() must already
         * return the application at that point.
         */
        public static ClipboardMatcher instance = new ClipboardMatcher(DeepLinkApi.getApplication());
    }
}
