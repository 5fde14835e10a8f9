/*
 * A Runnable that tells content observers that one settings value has changed. It builds a
 * SettingUri from the group, key, the fixed field "val" and a process name, turns it into a
 * content URI via SmpProcessSettingsProvider, and calls notifyChange on the app context's
 * resolver.
 */
package app.push.notify;

import android.content.Context;
import android.net.Uri;

import com.bytedance.push.settings.storage.SmpProcessSettingsProvider;

public final class NotifySettingsTask implements Runnable {

    public final String settingsGroup;

    public final String settingsKey;

    public final String processName;

    public final Context appContext;

    public NotifySettingsTask(String group, String key, String process, Context context) {
        settingsGroup = group;
        settingsKey = key;
        processName = process;
        appContext = context;
    }

    @Override
    public void run() {
        SettingUri uri = new SettingUri(settingsGroup, settingsKey, "val", processName);
        Uri contentUri = SmpProcessSettingsProvider.getChangeUri(appContext, uri);
        // When no URI is resolved, no notification is sent.
        if (contentUri == null) {
            return;
        }

        try {
            // A null observer means no sender is excluded; any exception is printed and not
            // rethrown.
            appContext.getContentResolver().notifyChange(contentUri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
