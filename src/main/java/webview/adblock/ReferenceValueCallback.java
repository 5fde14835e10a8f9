/*
 * Stores the quick-app action it receives in the supplied AtomicReference, so the caller can read
 * the choice once the callback fires.
 */
package webview.adblock;

import android.webkit.ValueCallback;

import com.bytedance.lynx.webview.TTWebSdk;

import java.util.concurrent.atomic.AtomicReference;

public class ReferenceValueCallback implements ValueCallback {
    public final AtomicReference reference;

    public ReferenceValueCallback(QuickAppActionRequest runner, AtomicReference result) {
        this.reference = result;
    }

    @Override
    public void onReceiveValue(Object rawResult) {
        // A non-null value of another type throws ClassCastException here.
        this.reference.set((TTWebSdk.i_2.a) rawResult);
    }
}
