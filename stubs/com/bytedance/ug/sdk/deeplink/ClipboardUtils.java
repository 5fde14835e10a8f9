// Stand-in for the deep-link SDK's ClipboardUtils: plain writes to the system clipboard.
package com.bytedance.ug.sdk.deeplink;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    private static ClipboardManager manager(Context context) {
        if (context == null) {
            return null;
        }
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Puts text on the clipboard as a new item after the items already there. */
    public static void appendTextToClipboard(Context context, CharSequence text) {
        ClipboardManager manager = manager(context);
        if (manager == null || text == null) {
            return;
        }
        try {
            ClipData current = manager.getPrimaryClip();
            if (current == null) {
                manager.setPrimaryClip(ClipData.newPlainText("", text));
            } else {
                current.addItem(new ClipData.Item(text));
                manager.setPrimaryClip(current);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** Replaces the clipboard with text under label. */
    public static void writeClipBoard(Context context, CharSequence label, CharSequence text) {
        ClipboardManager manager = manager(context);
        if (manager == null) {
            return;
        }
        try {
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** Empties the clipboard. */
    public static void clearClipBoard(Context context) {
        writeClipBoard(context, "", "");
    }
}
