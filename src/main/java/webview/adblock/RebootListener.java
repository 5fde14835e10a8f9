/*
 * Reboot click handler that keeps only the context and posts a RestartTask through
 * WebViewLoadContext.postNormal.
 */
package webview.adblock;

import android.content.Context;
import android.view.View;

public class RebootListener implements View.OnClickListener {
    public final Context context;

    public RebootListener(DebugPage page, Context context) {
        this.context = context;
    }

    public void onClick(View view) {
        WebViewLoadContext.postNormal(new RestartTask(this));
    }
}
