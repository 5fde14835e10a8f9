/*
 * Treats cancelling the dialog, for example with the back button, as the proceed quick-app action
 * and passes that constant to the supplied ValueCallback.
 */
package webview.adblock;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.bytedance.lynx.webview.TTWebSdk;

public class ProceedCancelListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public ProceedCancelListener(WebViewLoadContext.NoopLoadListener listener, ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        this.callback.onReceiveValue(TTWebSdk.i_2.a.QUICK_APP_ACTION_PROCEED);
    }
}
