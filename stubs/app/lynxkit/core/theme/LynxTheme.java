// Stand-in for the theme of the Lynx engine (app.lynxkit.core.theme here; not served by any
// registry): key-value settings such as "mode" that a page is rendered with.
package app.lynxkit.core.theme;

import java.util.LinkedHashMap;
import java.util.Map;

public class LynxTheme {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
