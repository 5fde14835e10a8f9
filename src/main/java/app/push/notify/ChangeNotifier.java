/*
 * Broadcasts a content change for one preference key. It wraps the preference name, key and value
 * in a SettingUri tagged "val", asks MainProcessSettingsProvider for the matching change URI, and
 * notifies the ContentResolver with it.
 */
package app.push.notify;

import android.content.Context;
import android.net.Uri;

import com.bytedance.push.settings.storage.MainProcessSettingsProvider;

public final class ChangeNotifier implements Runnable {
    public final Context context;
    public final String prefName;
    public final String key;
    public final String value;

    public ChangeNotifier(String prefName, String key, String value, Context context) {
        this.prefName = prefName;
        this.key = key;
        this.value = value;
        this.context = context;
    }

    @Override
    public void run() {
        SettingUri settingUri = new SettingUri(prefName, key, "val", value);
        Uri uri = MainProcessSettingsProvider.getChangeUri(context, settingUri);

        // A null URI from the provider ends the run without any notification.
        if (uri == null) {
            return;
        }

        try {
            context.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            // 不崩溃
            e.printStackTrace();
        }

    }
}
