/*
 * Declares clipboard operations that take a Context and read, set, copy or clear the primary clip.
 */
package app.deeplink.clipboard;

import android.content.ClipData;
import android.content.Context;

public interface ClipboardBridge {
    ClipData getPrimaryClip(Context context);
    void setPrimaryClip(Context context, String text, ClipData clip);
    void copyText(Context context, CharSequence text);
    void clearClip(Context context);
    void copyTextWithLabel(Context context, CharSequence label, CharSequence text);
}
