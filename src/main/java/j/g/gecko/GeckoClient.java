package j.g.gecko;


import com.bytedance.geckox.OptionCheckUpdateParams;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.geckox.model.UpdatePackage;

import app.gecko.listener.GeckoUpdateListener;
import app.sdk.retry.RetryContext;
import gecko.sdk.util.GeckoUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The resource update client of one GeckoConfig2: checks the server for new packages of the
 * target channels and updates them into the config's offline directory, on the config's network
 * executor.
 */
public class GeckoClient {
    public final GeckoConfig2 config;
    public final File offlineDir;

    private GeckoClient(GeckoConfig2 config) {
        this.config = config;
        this.offlineDir = config.offlineDir;
        if (!offlineDir.exists()) {
            offlineDir.mkdirs();
        }
    }

    public static GeckoClient create(GeckoConfig2 config) {
        if (config == null) {
            throw new IllegalArgumentException("config == null");
        }
        return new GeckoClient(config);
    }

    /**
     * Checks and updates the channels of targetChannels (by access key) as group groupType; the
     * listener hears the run (and onUpdateFinish once it is over, whatever the outcome).
     * customParams are not sent by this client.
     */
    public void checkUpdate(final String groupType, Map<String, Object> customParams,
                            final Map<String, ? extends List<CheckRequestBodyModel.TargetChannel>> targetChannels,
                            final com.example.gecko.listener.GeckoUpdateListener listener) {
        final GeckoUpdateListener adapter = listener == null ? null : new ListenerAdapter(listener);
        config.netExecutor.execute(() -> {
            try {
                @SuppressWarnings("unchecked")
                Map<String, List<CheckRequestBodyModel.TargetChannel>> groups =
                        (Map<String, List<CheckRequestBodyModel.TargetChannel>>) targetChannels;
                GeckoUtils.createUpdateTask(adapter, offlineDir, config, groups, config.bizKey,
                        new OptionCheckUpdateParams(), new RetryContext()).start(groupType);
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onUpdateFailed(groupType, e);
                }
            } finally {
                if (listener != null) {
                    listener.onUpdateFinish();
                }
            }
        });
    }

    /**
     * Hands the pipeline's update events to a listener of the update-listener form that the Lynx
     * resource manager uses.
     */
    static final class ListenerAdapter extends GeckoUpdateListener {
        private final com.example.gecko.listener.GeckoUpdateListener target;

        ListenerAdapter(com.example.gecko.listener.GeckoUpdateListener target) {
            this.target = target;
        }

        @Override
        public void onCheckUpdateSuccess(Map<String, String> channels, Map<String, List<UpdatePackage>> updates) {
            target.onCheckServerVersionSuccess(null, updates);
        }

        @Override
        public void onCheckUpdateFail(Map<String, String> channels, Throwable e) {
            target.onCheckServerVersionFail(null, e);
        }

        @Override
        public void onDownloadSuccess(UpdatePackage updatePackage) {
            target.onDownloadPackageSuccess(updatePackage);
        }

        @Override
        public void onDownloadFail(UpdatePackage updatePackage, Throwable e) {
            target.onDownloadPackageFail(updatePackage, e);
        }

        @Override
        public void onCleanupStart(UpdatePackage updatePackage) {
            target.onUpdateStart(updatePackage);
        }

        @Override
        public void onCleanupSuccess(UpdatePackage updatePackage) {
            target.onActivatePackageSuccess(updatePackage);
        }

        @Override
        public void onCleanupFail(UpdatePackage updatePackage, Throwable e) {
            target.onActivatePackageFail(updatePackage, e);
        }

        @Override
        public void onChannelUpdateSuccess(String channel, long version) {
            target.onUpdateSuccess(channel, version);
        }

        @Override
        public void onChannelUpdateFailed(String channel, Throwable e) {
            target.onUpdateFailed(channel, e);
        }

        @Override
        public void onChannelDeleted(String channel) {
            target.onClean(channel);
        }
    }
}
