/*
 * Dialog button handler that sends the complain quick-app action to the supplied ValueCallback on
 * every click, ignoring which button index arrives; the listener argument is not kept.
 */
package webview.adblock;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.bytedance.lynx.webview.TTWebSdk;

public class ComplainClickListener implements DialogInterface.OnClickListener {
    public final ValueCallback callback;

    public ComplainClickListener(WebViewLoadContext.NoopLoadListener listener, ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dlg, int action) {
        this.callback.onReceiveValue(TTWebSdk.i_2.a.QUICK_APP_ACTION_COMPLAIN);
    }
}
