/*
 * Supplies runtime info as JSON through the JsonSupplier interface by letting ConfigManager2 fill
 * a fresh object.
 */
package app.config2;

import org.json.JSONObject;

import app.apm.util.ConfigManager2;
import apm.registry.json.JsonSupplier;

public class ExtraInfoProvider implements JsonSupplier {
    public ExtraInfoProvider(final  AppContextHolder holder) {
    }

    @Override
    public JSONObject toJson() {
        // A new object is built on each call, so callers never share one result.
        final JSONObject jsonObject = new JSONObject();
        ConfigManager2.Holder.INSTANCE.appendRuntimeInfo(jsonObject, false);
        return jsonObject;
    }
}
