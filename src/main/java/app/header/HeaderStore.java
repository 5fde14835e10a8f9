/*
 * Persists a custom header as JSON text in the private "header_custom" preferences and reads it
 * back. Preferences are opened lazily, from the given context on read or from the application on
 * save, and are then cached in prefs. Saving also wraps the header in a map under "custom" and
 * hands it to the service that SyteTia.sServiceFactory returns for the application.
 */
package app.header;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import sytetia.SyteTia;
import sytetia.IdentifierSource2;
import app.check.MapConsumer;

import java.util.HashMap;

import org.json.JSONObject;

public final class HeaderStore implements IdentifierSource2 {
    public SharedPreferences prefs;
    public final Application application;

    public HeaderStore(Application application) {
        this.application = application;
    }

    public final JSONObject readCachedHeader(Context context) {
        try {
            if (context != null) {
                if (this.prefs == null) {
                    this.prefs = context.getSharedPreferences("header_custom", Context.MODE_PRIVATE);
                }
                // The constructor fails on a missing (null) or malformed string. Any exception is
                // caught and the method returns null, as it also does for a null context.
                return new JSONObject(this.prefs.getString("header_custom_info", null));
            }
        } catch (Exception e) {
        }
        return null;
    }

    public final void saveHeader(JSONObject header) {
        if (this.prefs == null) {
            this.prefs = this.application.getSharedPreferences("header_custom", Context.MODE_PRIVATE);
        }
        // A null header is stored as an empty string, which readCachedHeader cannot parse and so
        // turns into null. apply writes in the background.
        this.prefs.edit().putString("header_custom_info", header != null ? header.toString() : "").apply();
        Application application2 = this.application;
        MapConsumer callback = SyteTia.sCallback;
        HashMap<String, Object> headerCopy = new HashMap<>();
        headerCopy.put("custom", header);
        SyteTia.sServiceFactory.get(application2).getValues(application2, headerCopy);
    }
}
