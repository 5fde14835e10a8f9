/*
 * Collects the app, device and network settings used by verification, copied from a
 * VerifyConfigBuilder on construction. The constructor also reads the device brand, model and
 * default locale, trims the locale to language and country, and URL-encodes brand and model in
 * UTF-8.
 */
package app.verify.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import app.verify.dialog.net.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class VerifyConfig {
    public Region region;
    public String appId;
    public String appName;
    public String deviceId;
    public String installId;
    public String userAgent;
    public String channel;
    public String locale;
    public String brand;
    public String model;
    public String packageName;
    public String versionName;

    /**
     * Never returns null: it gives the stored locale, or the default locale's string when that is
     * empty, or "" when both are unavailable.
     */
    public String getLocale() {
        String ret = "";
        String lc = locale;
        try {
            if (TextUtils.isEmpty(lc)) {
                lc = Locale.getDefault().toString();
            }
        } catch (Exception e) {
        }
        if (lc != null) {
            ret = lc;
        }
        return ret;
    }

    public String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);

    public EventReporter eventReporter;
    public HttpClient httpClient;

    public HashMap<Integer, Pair<String, String>> customHeaders = new HashMap<>();

    public Context applicationContext;

    public VerifyConfig(VerifyConfigBuilder builder) {
        brand = Build.BRAND;
        model = Build.MODEL;
        region = builder.region;
        appId = builder.appId;
        appName = builder.appName;
        deviceId = builder.deviceId;
        installId = builder.installId;
        userAgent = builder.userAgent;
        channel = builder.channel;
        Locale defaultLocale = Locale.getDefault();
        // TextUtils.isEmpty(null) is true, so this always takes the default locale's string.
        this.locale = TextUtils.isEmpty(null) ? defaultLocale.toString() : null;
        eventReporter = builder.eventReporter;
        httpClient = builder.httpClient;

        // keep only language and country
        if (TextUtils.isEmpty(null) && locale != null) {
            // Example: "zh_CN_#Hans" splits into three parts and becomes "zh_CN"; "en_US" has only
            // two parts and stays as it is.
            String[] localeParts = locale.split("_");
            if (localeParts != null && localeParts.length > 2) {
                locale = localeParts[0] + "_" + localeParts[1];
            }
        }

        // Example: a model "A 10" becomes "A+10". If UTF-8 were unsupported, the raw values would
        // be kept.
        try {
            brand = URLEncoder.encode(brand, "utf-8");
            model = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        versionName = builder.versionName;
        packageName = builder.packageName;
        applicationContext = builder.applicationContext;
    }

    /**
     * Callers fill these public fields before passing the builder to the constructor; region
     * defaults to REGION_CN and userAgent to "".
     */
    public static class VerifyConfigBuilder {

        public Region region = Region.REGION_CN;
        public String appId;
        public String appName;
        public String deviceId;
        public String installId;
        public String userAgent = "";
        public String channel;
        public String packageName;
        public String versionName;
        public EventReporter eventReporter;
        public HttpClient httpClient;
        public boolean enableCache = true;
        public boolean enableLogging = true;
        public Context applicationContext;

    }

    /**
     * Each region carries a short code returned by getName; for example, REGION_USA_EAST gives
     * "va".
     */
    public enum Region {
        REGION_CN("cn"),
        REGION_SINGAPOER("sg"),
        REGION_USA_EAST("va"),
        REGION_INDIA("in"),
        REGION_BOE("boe");

        private String mName;
        Region(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
