package app.share.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts share texts (tokens, links) on the system clipboard.
 */
public class ClipboardUtils {

    /**
     * Copies text under label; returns false when the clipboard is unavailable or refuses it.
     */
    public static boolean copyText(Context context, String label, String text) {
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
