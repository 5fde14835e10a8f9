/*
 * Offers a process-wide lookup of channel configuration values. The first getConfigValue call
 * loads a JSON object from entries that CommonUtils.readApkSignatureEntries reads from the
 * installed APK, then loads the ss.properties asset. Loading is then marked done even if either
 * step failed, so it is not retried. When the JSON was found it answers every key and the
 * properties are never consulted; otherwise the properties are used.
 */
package utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.hybrid.monitor.util.CommonUtils;
import com.bytedance.common.utility.Logger;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public final class ChannelConfig {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    public static volatile ChannelConfig instance;

    public Context context;
    public Map<Integer, String> entries;

    public Properties properties = new Properties();

    public volatile boolean loaded;

    public JSONObject configJson;

    public ChannelConfig(Context context){
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored.
     */
    public static ChannelConfig getInstance(Context context){
        if(instance == null){
            synchronized (ChannelConfig.class){
                if(instance == null){
                    instance = new ChannelConfig(context);
                }
            }
        }
        return instance;
    }

    public final Object getConfigValue(String key){

        if(!loaded) {
            try {
                if(this.configJson==null) {
                    this.configJson = readChannelConfig(this.context);
                }
                Properties properties = this.properties;
                // Properties.load adds to the existing map, and try-with-resources closes the
                // asset stream.
                try (InputStream in = context.getApplicationContext().getAssets().open("ss.properties")) {
                    properties.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.loaded = true;
        }
        Object result;

        try{
            // JSONObject.get throws for a missing key, and the catch below turns that into null.
            // So a key absent from the JSON returns null even when ss.properties has it.
            if(configJson!=null){
                result = configJson.get(key);
            }
            else if(properties.containsKey(key)){
                result = properties.get(key);
            }
            else {
                result = null;
            }
            Logger.debug();
            return result;

        } catch (Exception e){
            result = null;
        }

        return result;
    }


    /**
     * Returns the channel JSON only if the entry parsed and its channel field is a non-empty
     * string. In every other case it returns null: no entries, a missing or empty entry, a parse
     * failure or a missing field.
     */
    public final JSONObject readChannelConfig(Context context) {
        String path;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                path = applicationInfo.sourceDir;
            }
            else {
                path = null;
            }
        }
        catch (Throwable e){
            path = null;
        }
        JSONObject obj;
        // isReader is also set in the outer catch, but obj is null there, so the result is still
        // null.
        boolean isReader = false;
        try {

            Map<Integer, String> map = CommonUtils.readApkSignatureEntries(path);
            if (map == null || map.size() == 0) {
                return null;
            }
            // All entries are kept, even when the channel entry is absent.
            this.entries = map;
            String stringValue = "";
            // id of the channel entry
            if (map.containsKey(Integer.valueOf(1903654775))) {
                stringValue = this.entries.get(Integer.valueOf(1903654775));
            }
            if (!TextUtils.isEmpty(stringValue)) {
                JSONObject channelJson = new JSONObject(stringValue);
                try {
                    isReader = !TextUtils.isEmpty(channelJson.getString("meta_umeng_channel"));
                } catch (Throwable e) {
                }
                obj = channelJson;
            }
            else {
                obj = null;
            }
        }
        catch (Throwable e){
            obj = null;
            isReader = true;

        }
        if (!isReader) {
            return null;
        }
        return obj;
    }
}
