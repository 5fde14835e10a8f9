package app.deeplink3;

import android.content.ClipData;
import android.content.Context;

/**
 * One way of recognising a deep link in clipboard text ("scheme" links or "fission" tokens). The
 * ClipboardMatcher offers each clipboard text to its policies in turn.
 */
public interface DeepLinkClipboardPolicy {
    /**
     * Handles text read from the clipboard; true when it held a link of this kind.
     */
    boolean handleClipboard(Context context, ClipboardState state, String text, ClipData clipData);

    /**
     * Like handleClipboard, for text handed over by a callback rather than read by the SDK.
     */
    boolean handleCallback(ClipboardState state, String text, ClipData clipData);

    /**
     * Runs the check for a clipboard that was read earlier; delay is the time the read took
     * (a positive value turns on the monitor report), -1 when unknown.
     */
    boolean handleDelayedClipboard(ClipboardState state, long delay, ClipData clipData);

    /**
     * Whether link is a uri this policy opens.
     */
    boolean isDeepLinkUri(String link);
}
