package app.device.id.storage.info.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.oid.heytap.PrefsConstants;

/** Keeps the ids in the app's preferences (the ids' file of PrefsConstants). */
public class DefaultIdStore extends IdStore {
    public final Context context;

    public DefaultIdStore(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PrefsConstants.getPrefsName(), Context.MODE_PRIVATE);
    }

    @Override
    protected String read(String key) {
        return prefs().getString(key, null);
    }

    @Override
    protected void write(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    @Override
    protected void delete(String key) {
        prefs().edit().remove(key).apply();
    }
}
