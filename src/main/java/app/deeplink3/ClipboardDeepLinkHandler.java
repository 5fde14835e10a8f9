package app.deeplink3;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

import account.api.job.ShareUtilsKt;

import java.util.List;

/**
 * Clipboard policy for plain deep links ("scheme"): clipboard text that is itself a uri of one of
 * the host's schemes is handed to the host, on the main thread.
 */
public class ClipboardDeepLinkHandler implements DeepLinkClipboardPolicy {

    @Override
    public boolean handleClipboard(Context context, ClipboardState state, String text, ClipData clipData) {
        return handleCallback(state, text, clipData);
    }

    @Override
    public boolean handleCallback(final ClipboardState state, final String text, final ClipData clipData) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        final String link = text.trim();
        if (!isDeepLinkUri(link)) {
            return false;
        }
        if (ShareUtilsKt.isMainThreadLooper()) {
            dispatch(state, clipData, link, text);
        } else {
            ShareUtilsKt.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    dispatch(state, clipData, link, text);
                }
            });
        }
        return true;
    }

    /**
     * A link the app opened itself (a recorded zlink click) has its clipboard cleared by
     * consumeClickRecord and goes to the host as null, as in the fission policy.
     */
    private void dispatch(ClipboardState state, ClipData clipData, String link, String text) {
        boolean consumed = ClipboardMatcher.ClipboardMatcherHolder.instance.consumeClickRecord(clipData, text, link);
        ShareUtilsKt.dispatchClipboardData(state, consumed ? null : link, text, clipData);
    }

    @Override
    public boolean handleDelayedClipboard(ClipboardState state, long delay, ClipData clipData) {
        // Any exception thrown by the matcher counts as no match.
        try {
            return ClipboardMatcher.ClipboardMatcherHolder.instance.matchScheme(state, delay, clipData);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The scheme must equal one entry of the host's scheme list exactly; a missing depend or an
     * empty list rejects every link.
     */
    @Override
    public boolean isDeepLinkUri(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String scheme;
        try {
            scheme = Uri.parse(link).getScheme();
        } catch (Throwable t) {
            return false;
        }
        IDeepLinkDepend depend = ShareUtilsKt.getDeepLinkDepend();
        List<String> schemeList = depend == null ? null : depend.getSchemeList();
        if (TextUtils.isEmpty(scheme) || schemeList == null || schemeList.isEmpty()) {
            return false;
        }
        for (String allowedScheme : schemeList) {
            if (scheme.equals(allowedScheme)) {
                return true;
            }
        }
        return false;
    }
}
