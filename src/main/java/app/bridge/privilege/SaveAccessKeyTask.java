/*
 * Runnable that writes the access-key text under the preferences file and key that
 * AuthManager.loadFromStorage reads, committing it asynchronously through apply.
 */
package app.bridge.privilege;

import android.content.Context;

public class SaveAccessKeyTask implements Runnable {

    public final Context context;
    public final String accessKey;

    public SaveAccessKeyTask(AuthManager authManager, Context context, String accessKey) {
        this.context = context;
        this.accessKey = accessKey;
    }

    @Override
    public void run() {
        // Any exception, such as one from a null context, is printed and not rethrown.
        try {
            context.getSharedPreferences("JsBridgeAuthStore", Context.MODE_PRIVATE)
                    .edit()
                    .putString("accessKeyContent", accessKey).apply();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
}
