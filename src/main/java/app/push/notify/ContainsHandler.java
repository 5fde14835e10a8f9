/*
 * Answers a contains query by reading "_storage_key" and "_key" from the extras. It looks up that
 * storage through the registered provider with isOnly true and returns a Bundle whose "_result"
 * says whether the key exists.
 */
package app.push.notify;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import push.settings.SettingsRegistry;

public final class ContainsHandler implements CallHandler{
    @Override
    public Bundle handle(Context context, String method, Bundle extras, String preferencesType) {
        if (extras == null) {
            return null;
        }

        String storageKey = extras.getString("_storage_key");
        String key = extras.getString("_key");

        // Null extras or an empty name give null, not a Bundle holding false.
        if (TextUtils.isEmpty(storageKey) || TextUtils.isEmpty(key)) {
            return null;
        }

        Bundle result = new Bundle();
        result.putBoolean("_result", SettingsRegistry.storageProvider.getPreferences(context, true, storageKey, preferencesType).contains(key));
        return result;
    }
}
