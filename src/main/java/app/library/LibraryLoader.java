/*
 * Loads a native library by name and keeps the first non-null Context it is given. When a
 * LoadCompleteCallback bridge is set, that callback is notified instead. Otherwise
 * System.loadLibrary runs, and a link failure goes to StaticHelper.retryLoadLibrary.
 */
package app.library;

import android.content.Context;

import com.bytedance.android.sodecompress.StaticHelper;

public class LibraryLoader {

    public static Context appContext;

    public static void loadLibrary(String libName, Context ctx) {
        // Later calls never replace a stored Context, but a null one can still be filled in
        // afterwards.
        if (appContext == null) {
            appContext = ctx;
        }

        LoadCompleteCallback callback = LoadCompleteCallback.bridgeCallback;
        if (callback != null) {
            callback.notifyLoad(libName, false);
        } else {
            com.bytedance.knot.base.Context.createInstance(null, null, "com/bytedance/librarian/Librarian", "loadLibraryInternal", "");
            try {
                System.loadLibrary(libName);
            } catch (UnsatisfiedLinkError e) {
                StaticHelper.retryLoadLibrary(libName, e);
            }
        }
    }
}
