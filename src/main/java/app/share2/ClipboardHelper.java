/*
 * Gets the system clipboard service and reads the primary clip's description, but only when
 * privacy checks allow it. getClipboardManager2 retries the service lookup once after preparing a
 * Looper if the first attempt throws. getPrimaryClipDescription2 reads through
 * TTClipboardManager's proxy or directly from the wrapped ClipboardManager.
 */
package app.share2;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.TTClipboardManager;

import app.share.util2.Logger2;

public class ClipboardHelper {
    public final ClipboardManager getClipboardManager2(Context context) {
        if (context == null) {
            return null;
        }
        ClipboardManager clipboardManager = null;
        try {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Throwable e) {
            Logger2.logDebug("ClipboardHelper", "Can't create handler inside thread that has not called Looper.prepare() ");
            // Retry once on a thread that now has a Looper.
            if (Looper.myLooper() == null) {
                // Looper.prepare throws if the thread already has a Looper, so a thread that
                // already had one gets no retry and null is returned.
                Looper.prepare();
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
        }
        return clipboardManager;
    }

    public static ClipDescription getPrimaryClipDescription2(com.bytedance.knot.base.Context context) {
        if (TTClipboardManager.isCloseClipboardReading() || PrivateApiReportHelper.inBasicMode() ||
                !PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            return null;
        }
        if (TTClipboardManager.needProxyClipboardManager()) {
            return TTClipboardManager.getInstance().getPrimaryClipDescription();
        }
        // Reached only when every check passes and no proxy is needed; targetObject must be a
        // ClipboardManager or the cast throws ClassCastException.
        return ((ClipboardManager) context.targetObject).getPrimaryClipDescription();
    }
}
