/*
 * Decides whether clipboard text is a fission invitation, either text starting with the
 * "ttfission" prefix or a token matched by configurable regexes. It then turns accepted text into
 * a deep link, stores an invitation code and dispatches the link on the main thread. A regex match
 * is reported as a ug_code result to FissionDispatcher while matching is still in progress, before
 * any link check. Matching state (the last matched token, cached patterns, last accepted text and
 * clip) lives in instance fields, so concurrent calls on one instance share it. Delayed clipboard
 * checks are delegated to the shared ClipboardMatcher.
 */
package deeplink.fission;

import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.fission.CallbackForFission;

import account.api.job.ShareUtilsKt;
import app.deeplink.settings.DeepLinkSettings;
import app.deeplink3.ClipboardMatcher;
import app.deeplink3.ClipboardState;
import app.deeplink3.DeepLinkClipboardPolicy;
import deeplink.prefs.PrefsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FissionHandler implements DeepLinkClipboardPolicy {
    /**
     * Text and clip of the last match accepted by handleClipboard.
     */
    public String lastText;
    public ClipData lastClip;
    /**
     * Token found by the last regex match; set to null after a prefix match and left unchanged
     * when nothing matches.
     */
    public String fissionCode;
    /**
     * Compiled patterns keyed by their regex string, created on first use so each regex is
     * compiled only once per instance.
     */
    public Map<String, Pattern> patternCache;

    @Override
    public boolean handleCallback(ClipboardState linkContext, String text, ClipData clipData) {
        if (!matchToken(clipData, text)) {
            return false;
        }
        String link = addFissionPrefix(text);
        if (!isDeepLinkUri(link)) {
            return false;
        }
        dispatchOnMainThread(linkContext, clipData, link, text);
        return true;
    }

    @Override
    public boolean handleDelayedClipboard(ClipboardState linkContext, long delay, ClipData clipData) {
        boolean matched = false;
        try {
            matched = ClipboardMatcher.ClipboardMatcherHolder.instance.matchFission(linkContext, delay, clipData);
        } catch (Throwable t) {
        }
        return matched;
    }

    @Override
    public boolean handleClipboard(Context context, ClipboardState linkContext, String text, ClipData clipData) {
        String zlinkData;
        Uri uri = null;
        if (!matchToken(clipData, text)) {
            return false;
        }
        // A stored token short-circuits: it is saved as the invitation code, with no link decoding
        // or dispatch. fissionCode is not reset here; matchToken clears it for prefixed text.
        if (!TextUtils.isEmpty(this.fissionCode)) {
            this.lastText = text;
            this.lastClip = clipData;
            saveInvitationCode(this.fissionCode);
            return true;
        }
        // The decoded link must use a scheme the host registered, or the clipboard is not treated
        // as a fission link.
        String link = addFissionPrefix(text);
        if (!isDeepLinkUri(link)) {
            return false;
        }
        this.lastText = text;
        this.lastClip = clipData;
        if (!TextUtils.isEmpty(link)) {
            uri = Uri.parse(link);
        }
        // A link without zlink_data, or with zlink_data that is not JSON, yields no ug_code, and
        // the link is still dispatched.
        if (uri != null) {
            try {
                zlinkData = uri.getQueryParameter("zlink_data");
            } catch (Exception e) {
                e.printStackTrace();
                zlinkData = null;
            }
        } else {
            zlinkData = null;
        }
        String ugCode = parseUgCode(zlinkData);
        if (!TextUtils.isEmpty(ugCode)) {
            saveInvitationCode(ugCode);
        }
        dispatchOnMainThread(linkContext, clipData, link, text);
        return true;
    }

    /**
     * Null or empty text is returned unchanged; otherwise the text and the "ttfission" marker go
     * to ShareUtilsKt.decodeBase64Suffix.
     */
    public String addFissionPrefix(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return ShareUtilsKt.decodeBase64Suffix(text, "ttfission");
    }

    /**
     * Returns true for prefixed text or the first regex that finds a token. It has side effects:
     * it sets fissionCode and passes the token to processFissionResult.
     */
    public final boolean matchToken(ClipData clipData, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The prefix path returns before any regex runs, so fissionCode is cleared.
        if (text.startsWith("ttfission")) {
            this.fissionCode = null;
            return true;
        }
        Application application = DeepLinkApi.getApplication();
        ArrayList<String> defaultPatterns = new ArrayList<>();
        // Host-supplied token regexes replace the four built-in ones. The built-ins match 5 or
        // more ASCII letters or digits between paired delimiters: "share 【Ab12Cd】 now" matches
        // with group "【Ab12Cd】" (delimiters included), while "#ab12#" is too short.
        CallbackForFission fissionCallback = ShareUtilsKt.getFissionCallback();
        if (fissionCallback != null && !ShareUtilsKt.isListEmpty(fissionCallback.getDefaultTokenRegex())) {
            defaultPatterns.addAll(fissionCallback.getDefaultTokenRegex());
        } else {
            defaultPatterns.add("【[0-9A-Za-z]{5,}】");
            defaultPatterns.add("#[0-9A-Za-z]{5,}#");
            defaultPatterns.add("@[0-9A-Za-z]{5,}@");
            defaultPatterns.add("¥[0-9A-Za-z]{5,}¥");
        }
        // The chosen list is passed to the settings lookup as its default value under
        // "deeplink_fission_patterns".
        List<String> patterns = DeepLinkSettings.getStringList(application, "deeplink_fission_patterns", defaultPatterns);
        if (!ShareUtilsKt.isListEmpty(patterns)) {
            if (this.patternCache == null) {
                this.patternCache = new HashMap<>();
            }
            // Patterns are tried in list order and the first hit wins. An invalid regex, or any
            // throw inside this block including one from processFissionResult, moves on to the
            // next pattern.
            for (String regex : patterns) {
                Pattern pattern = this.patternCache.get(regex);
                try {
                    if (pattern == null) {
                        pattern = Pattern.compile(regex);
                        this.patternCache.put(regex, pattern);
                    }
                    Matcher matcher = pattern.matcher(text);
                    if (matcher.find()) {
                        String group = matcher.group();
                        if (!TextUtils.isEmpty(group)) {
                            this.fissionCode = group;
                            if (!TextUtils.isEmpty(group)) {
                                // Hand the matched token on as an "ug_code" result with an empty "extra" object
                                JSONObject result = new JSONObject();
                                ShareUtilsKt.safePutJson(result, "ug_code", group);
                                JSONObject extra = new JSONObject();
                                if (!TextUtils.isEmpty("extra")) {
                                    try {
                                        result.put("extra", extra);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                FissionDispatcher.SingletonHolder.instance.processFissionResult(clipData, text, result);
                            }
                            return true;
                        }
                    }
                } catch (Throwable t) {
                }
            }
        }
        return false;
    }

    /**
     * Null or empty input is returned as is; invalid JSON gives null; valid JSON without the key
     * gives "" from optString.
     */
    public String parseUgCode(String json) {
        String ugCode = null;
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null && !TextUtils.isEmpty("ug_code")) {
            try {
                ugCode = jsonObject.optString("ug_code");
            } catch (Throwable t) {
            }
        }
        return ugCode;
    }

    @Override
    public boolean isDeepLinkUri(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(link);
        } catch (Throwable t) {
        }
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        List<String> schemeList = DeepLinkApi.getDeepLinkDepend().getSchemeList();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (schemeList == null || schemeList.isEmpty()) {
            return false;
        }
        for (String allowedScheme : schemeList) {
            if (scheme.equals(allowedScheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread. When the click record is consumed for this clip, null is dispatched
     * instead of the link, but the zlink result is still passed to processFissionResult.
     */
    public void dispatchFission(ClipboardState linkContext, ClipData clipData, String link, String text) {
        boolean consumeClickRecord = ClipboardMatcher.ClipboardMatcherHolder.instance.consumeClickRecord(clipData, text, link);
        ShareUtilsKt.dispatchClipboardData(linkContext, consumeClickRecord ? null : link, text, clipData);
        JSONObject zlinkData = ClipboardMatcher.ClipboardMatcherHolder.instance.parseZlinkData(link);
        FissionDispatcher fissionDispatcher = FissionDispatcher.SingletonHolder.instance;
        fissionDispatcher.processFissionResult(clipData, text, zlinkData);
    }

    /**
     * Silently drops the dispatch when link or text is empty or no host dependency is registered.
     */
    public final void dispatchOnMainThread(ClipboardState linkContext, ClipData clipData, String link, String text) {
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(text) || ShareUtilsKt.getDeepLinkDepend() == null) {
            return;
        }
        if (ShareUtilsKt.isMainThreadLooper()) {
            dispatchFission(linkContext, clipData, link, text);
        } else {
            ShareUtilsKt.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    FissionHandler.this.dispatchFission(linkContext, clipData, link, text);
                }
            });
        }
    }

    /**
     * Keeps only the first invitation code received. With nothing stored and an own code of "A1",
     * "B2" is saved; a later "C3" is ignored, and "A1" itself is never saved.
     */
    public void saveInvitationCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        PrefsCache instance = PrefsCache.getInstance(DeepLinkApi.getApplication());
        if (instance == null) {
            return;
        }
        String invitationCode = instance.getString("invitation_code", "");
        if (!instance.getString("self_invitation_code", "").equals(code) && TextUtils.isEmpty(invitationCode)) {
            instance.putString("invitation_code", code);
        }
    }
}
