/*
 * Holds the application context copied from the ShareManager singleton, exposed through a lazily
 * created holder.
 */
package app.token.check;

import android.content.Context;

public class ShareContext {
    public static class Holder {
        public static ShareContext instance = new ShareContext();
    }

    public ShareContext() {
        // The reference is copied once when Holder is first touched; later changes to
        // ShareManager's context are not seen here.
        this.context = ShareManager.InstanceHolder.instance.context;
    }

    public final Context context;
}
