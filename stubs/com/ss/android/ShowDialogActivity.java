// Stand-in for the maker's account SDK (com.ss.android, not served by any registry): the SDK's
// screen that shows a setup problem to the developer. Here the problem is written to the log.
package com.ss.android;

import android.content.Context;
import android.util.Log;

public final class ShowDialogActivity {

    private ShowDialogActivity() {
    }

    public static void OooO00o(Context context, String title, String message) {
        Log.e("ShowDialogActivity", title + ": " + message);
    }
}
