package sytetia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Service settings (encryption and storage) handed to the analytics SDK with its parameters.
 */
public class ConfigProvider {
    /**
     * Name of the preferences the install ids are kept in.
     */
    public String preferencesName = "install_ids";

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }
}
