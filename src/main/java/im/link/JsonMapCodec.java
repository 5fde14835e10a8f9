/*
 * Converts between a string-to-string map and JSON text with shared Gson instances that register
 * Wire's type adapter factory. Both conversions swallow exceptions: toJson yields an empty string
 * for null, empty or failing input, and fromJson yields null when parsing fails.
 */
package im.link;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.wire.WireTypeAdapterFactory;

import java.util.Map;

public class JsonMapCodec {

    public static Gson gson =
            new GsonBuilder()
                    .registerTypeAdapterFactory(new WireTypeAdapterFactory())
                    .create();

    /**
     * Same setup plus AnnotationExclusionStrategy, applied on serialization only; neither method
     * in this class uses this instance.
     */
    public static Gson gsonWithExclusions =
            new GsonBuilder()
                    .registerTypeAdapterFactory(new WireTypeAdapterFactory())
                    .addSerializationExclusionStrategy(new AnnotationExclusionStrategy())
                    .create();

    public static String toJson(Map<String, String> stringStringMap) {
        String ret = "";
        try {
            if (stringStringMap != null && stringStringMap.size() > 0) {
                ret = gson.toJson(stringStringMap);
            }
        } catch(Exception e) {
        }
        return ret;
    }

    public static Map<String, String> fromJson(String jsonTxt) {
        try {
            return gson.fromJson(jsonTxt, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
        }
        return null;
    }
}
