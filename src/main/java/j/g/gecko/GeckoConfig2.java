/*
 * Settings object for the Gecko update loop, built through its nested Builder, whose public fields
 * callers fill before calling build. The private constructor copies builder fields, fills defaults
 * for the offline directory, downloader and business key, and rejects bad input with
 * IllegalArgumentException. Several values move across names: builder.bizKey lands in deviceId,
 * builder.deviceId in host, and builder.customDeviceId (or the app version name) in bizKey. Each
 * built config shares the AppLogListener network executor but creates its own single-thread
 * executor.
 */
package j.g.gecko;

import android.content.Context;
import android.text.TextUtils;

import lib.core.gecko.executor.AppLogListener;
import lib.core.gecko.executor.EventSender;
import lib.core.gecko.monitor.NetworkClient;
import lib.core.gecko.net.DefaultHttpClient;
import app.net.HttpClient;
import lib.core.gecko.task.pool.DefaultExecutor;
import com.bytedance.geckox.GeckoGlobalConfig;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GeckoConfig2  {
    public final String appId;
    public final List<String> accessKeys;
    public final List<String> localAccessKeys;
    public Long timeout;

    public final String bizKey;
    public String deviceId;
    public final String channel;

    public final File offlineDir;
    public final String host;
    public final boolean autoUpdate;
    public final NetworkClient networkClient;
    private HttpClient downloader;
    public final Context context;


    public final Executor netExecutor;
    public final Executor singleExecutor;
    public final int schemaVersion;

    /**
     * Checks run in the order context, host, access keys, local access keys, key containment,
     * deviceId; the first failure throws.
     */
    private GeckoConfig2(final GeckoConfig2.Builder builder) {
        context = builder.context;
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        } else {
            accessKeys = builder.accessKeys;
            localAccessKeys = builder.localAccessKeys;
            timeout = builder.timeout;

            // A null or empty customDeviceId falls back to the app's version name.
            if (TextUtils.isEmpty(builder.customDeviceId)) {
                bizKey = GeckoGlobalConfig.getVersionName(context);
            } else {
                bizKey = builder.customDeviceId;
            }
            deviceId = builder.bizKey;
            appId = builder.appId;
            channel = builder.channel;


            // The default offline directory is gecko_offline_res_x under the app's internal files
            // directory.
            if (builder.offlineDir == null) {
                offlineDir = new File(context.getFilesDir(), "gecko_offline_res_x");
            } else {
                offlineDir = builder.offlineDir;
            }
            host = builder.deviceId;


            if (TextUtils.isEmpty(host)) {
                throw new IllegalArgumentException("host is null");
            }

            if (accessKeys == null || accessKeys.isEmpty()) {
                throw new IllegalArgumentException("accessKey is empty");
            }

            if (localAccessKeys == null || localAccessKeys.isEmpty()) {
                throw new IllegalArgumentException("local accessKey is empty");
            }

            // Every access key must also appear among the local keys: access [gecko] with local
            // [gecko] passes, while local [a] throws.
            if (!localAccessKeys.containsAll(this.accessKeys)) {
                throw new IllegalArgumentException("local accessKey must contain accessKey");
            }

            if (TextUtils.isEmpty(host)) {
                throw new IllegalArgumentException("appId is null");
            }

            if (TextUtils.isEmpty(deviceId)) {
                throw new IllegalArgumentException("deviceId key empty");
            }
            // The network executor lives on the shared AppLogListener singleton and is created
            // lazily, so later configs reuse the executor already stored there.
            AppLogListener appLog = AppLogListener.getInstance();
            if(appLog.executor ==null){
                appLog.executor = new DefaultExecutor();
            }
            netExecutor =appLog.executor;
            AppLogListener appLogListener = AppLogListener.getInstance();
            Objects.requireNonNull(appLogListener);
            // EventSender acts as the thread factory; each build creates a new single-thread
            // executor.
            singleExecutor = Executors.newSingleThreadExecutor(new EventSender(appLogListener));
            if(builder.downloader==null){
                downloader = new DefaultHttpClient();
            }else{
                downloader = builder.downloader;
            }

            networkClient = builder.networkClient;

            autoUpdate = builder.autoUpdate;
            schemaVersion = 1;

        }
    }

    /**
     * Mutable collector of settings; fields can be set directly or through the with methods, and
     * nothing is checked until build.
     */
    public static class Builder {
        public Context context;
        public String appId;
        public List<String> accessKeys;
        public List<String> localAccessKeys;
        public String channel;
        public NetworkClient networkClient;
        public HttpClient downloader;


        public Long timeout;


        public String customDeviceId;
        public String bizKey;
        public boolean autoUpdate = true;


        public File offlineDir;
        public String deviceId;



        /**
         * Stores only the application context, not the context passed in; a null argument throws
         * NullPointerException here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * An empty argument list leaves accessKeys unchanged (null by default), which build then
         * rejects; the list is a fixed-size view of the array.
         */
        public GeckoConfig2.Builder withAccessKeys(String... ak) {
            if (ak.length >= 1) {
                accessKeys = Arrays.asList(ak);
            }
            return this;
        }



        /**
         * Same rule as withAccessKeys: no keys keeps the earlier value.
         */
        public GeckoConfig2.Builder withLocalAccessKeys(String... ak) {
            if (ak.length >= 1) {
                localAccessKeys = Arrays.asList(ak);
            }
            return this;
        }

        public GeckoConfig2.Builder withTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public GeckoConfig2 build() {
            return new GeckoConfig2(this);
        }
    }


    /**
     * Unboxes timeout, so it throws NullPointerException when the builder never set one.
     */
    public long getTimeout() {
        return timeout;
    }


    public HttpClient getDownloader() {
        return downloader;
    }

    /**
     * downloader is the only private field and can be replaced after construction.
     */
    public void setDownloader(HttpClient downloader) {
        this.downloader = downloader;
    }
}
