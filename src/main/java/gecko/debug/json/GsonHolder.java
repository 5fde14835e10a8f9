/*
 * Holds one Gson built at class load, with BooleanTypeAdapter registered so boolean fields accept
 * numeric JSON.
 */
package gecko.debug.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    public static GsonHolder instance = new GsonHolder();

    public Gson gson;

    public GsonHolder() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
        // Primitive fields need their own registration; registering the boxed type does not cover
        // them.
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        gson = gsonBuilder.create();
    }
}
