/*
 * Handles a failed token fetch: clears the popup flag, maps the failure code to a reason, and,
 * when a listener is set, resets the checker's flags, reports the request and shows a failure
 * message.
 */
package app.token;

import account.api.job.ShareUtilsKt;
import app.ug.share.sdk.lib.api.listener.ClickContainer;
import app.token.check.TokenChecker;
import app.share.ShareController;
import app.share.util2.ShareEventReporter;
import app.share.fetch.TokenFetchTask.TokenFetchCallback;
import app.share.util2.ClipboardUtils2;
import app.share.util2.Logger2;

import org.json.JSONObject;

public class TokenParseCallback implements TokenFetchCallback {
    public final PopupManager manager;
    public final int type;
    public final ClickContainer listener;

    public TokenParseCallback(PopupManager manager, int type, ClickContainer listener) {
        this.manager = manager;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onFailed(int code) {
        Logger2.logInfo("TokenParseManager", "parse token error");
        // Cleared first, for every code, even when no listener is set.
        manager.popupShowing = false;
        String reason = "unknown";
        // Code 2 means expired and clears the clipboard only for type 0; 1001 maps to other_app, 1
        // to failed, and any other code stays unknown.
        if (code == 2) {
            reason = "expired";
            if (type == 0) {
                ClipboardUtils2.clear();
            }
        } else if (code == 1001) {
            reason = "other_app";
        } else if (code == 1) {
            reason = "failed";
        }
        if (listener != null) {
            // The listener must be a TokenContext, or this cast throws ClassCastException.
            final TokenContext ctx = (TokenContext) listener;
            TokenChecker checker = TokenChecker.InstanceHolder.instance;
            checker.albumParsed = false;
            checker.tokenFound = false;
            ShareUtilsKt.reportRecognizeRequest(false, ctx.shareId, reason);
            JSONObject ev = new JSONObject();
            ShareUtilsKt.addShareBaseParams(ev);
            ShareEventReporter.report("ug_sdk_share_recognize_interface_request", 1, null, ev, null, null);
            ShareController.Holder.ImageLoader.showMessage(false, ctx.shareId, reason);
        }
    }
}
