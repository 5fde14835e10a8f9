package app.share.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.share2.ClipboardHelper;
import app.token.check.ShareManager;

/**
 * The clipboard access the token check shares: one ClipboardHelper, and clearing the clipboard
 * once a token on it was handled, so the same token is not recognized again.
 */
public class ClipboardUtils2 {

    public static final ClipboardHelper clipboardHelper = new ClipboardHelper();

    private ClipboardUtils2() {
    }

    /**
     * Replaces the clip with an empty text. Does nothing before the share manager has a context;
     * a clipboard that refuses the write is logged.
     */
    public static void clear() {
        Context context = ShareManager.InstanceHolder.instance.context;
        ClipboardManager clipboardManager = clipboardHelper.getClipboardManager2(context);
        if (clipboardManager == null) {
            return;
        }
        try {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Throwable e) {
            Logger2.logError("ClipboardUtils2", e.toString());
        }
    }
}
