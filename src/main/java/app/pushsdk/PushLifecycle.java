/*
 * Callbacks for push setup, for a newly delivered intent, and for teardown.
 */
package app.pushsdk;

import android.content.Context;
import android.content.Intent;

public interface PushLifecycle {
    void onInit(Context context);

    void onNewIntent(Intent intent);

    void onDestroy();
}
