/*
 * Captures one clipboard match (its state, clip, resolved link and raw text) as a Runnable, so the
 * handoff can run on whatever thread or queue receives it; run forwards all four values unchanged
 * to ShareUtilsKt.handleClipboardDeepLink.
 */
package deeplink.dispatch;

import android.content.ClipData;

import account.api.job.ShareUtilsKt;
import app.deeplink3.ClipboardState;

public final class DispatchTask implements Runnable {
    public final ClipboardState linkContext;
    public final ClipData clipData;
    public final String link;
    public final String rawText;

    public DispatchTask(ClipboardState linkContext, ClipData clipData, String link, String rawText) {
        this.linkContext = linkContext;
        this.clipData = clipData;
        this.link = link;
        this.rawText = rawText;
    }

    @Override
    public void run() {
        ShareUtilsKt.handleClipboardDeepLink(this.linkContext, this.clipData, this.link, this.rawText);
    }
}
