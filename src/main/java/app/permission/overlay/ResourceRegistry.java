/*
 * Registry that maps a permission key to a display name and a value string, both resolved from
 * resource ids.
 */
package app.permission.overlay;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class ResourceRegistry {
    /**
     * registerResource fills both maps together, so through it a key is in both maps or in
     * neither.
     */
    public HashMap<String, String> names = new HashMap<>();
    public HashMap<String, String> values = new HashMap<>();

    public PermissionOverlay callback;

    public static ResourceRegistry instance;

    public final void registerResource(Context context, String permissionKey, Integer nameResId, Integer valueResId) {
        // With a null context, nothing is stored.
        if (context == null) {
            return;
        }
        // The Integer ids are auto-unboxed, so a null id throws NullPointerException.
        String name = context.getString(nameResId);
        String value = context.getString(valueResId);
        // The pair is stored only when the key and both resolved strings are non-empty. A repeated
        // key overwrites the earlier pair.
        if (!TextUtils.isEmpty(permissionKey) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            names.put(permissionKey, name);
            values.put(permissionKey, value);
        }
    }
}
