/*
 * Value object for a preference change, carried as four URI path segments in the order name, key,
 * type, value.
 */
package app.push.notify;

import android.net.Uri;

import java.util.List;

public final class SettingUri {
    public String prefName;
    public String key;
    public String type;
    public String value;

    public SettingUri(String prefName, String key, String type, String value) {
        this.prefName = prefName;
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public static SettingUri fromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        List<String> segments = uri.getPathSegments();

        // Fewer than four segments give null; segments after the fourth are ignored.
        if (segments == null || segments.size() < 4) {
            return null;
        }

        String prefName = segments.get(0);
        String key = segments.get(1);
        String type = segments.get(2);
        String value = segments.get(3);

        return new SettingUri(prefName, key, type, value);
    }

    /**
     * Appends the four fields after data's existing path. fromUri reads from the first segment, so
     * it recovers these fields only when data has no path; with a base path of /b, segment 0 would
     * be "b".
     */
    public Uri buildUri(Uri data) {
        return data.buildUpon()
                .appendPath(prefName)
                .appendPath(key)
                .appendPath(type)
                .appendPath(value)
                .build();
    }
}
