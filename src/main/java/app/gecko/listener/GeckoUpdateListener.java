package app.gecko.listener;

import com.bytedance.geckox.model.UpdatePackage;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of one resource update run: the server check, the download, the clean-up of old files
 * and the result for each channel and package. Every callback does nothing unless overridden.
 */
public abstract class GeckoUpdateListener {

    /** channels maps each access key to its channel names; updates groups the packages by key. */
    public void onCheckUpdateSuccess(Map<String, String> channels, Map<String, List<UpdatePackage>> updates) {
    }

    public void onCheckUpdateFail(Map<String, String> channels, Throwable e) {
    }

    public void onDownloadSuccess(UpdatePackage updatePackage) {
    }

    public void onDownloadFail(UpdatePackage updatePackage, Throwable e) {
    }

    public void onCleanupStart(UpdatePackage updatePackage) {
    }

    public void onCleanupSuccess(UpdatePackage updatePackage) {
    }

    public void onCleanupFail(UpdatePackage updatePackage, Throwable e) {
    }

    public void onChannelUpdateSuccess(String channel, long version) {
    }

    public void onChannelUpdateFailed(String channel, Throwable e) {
    }

    public void onPackageUpdateSuccess(UpdatePackage updatePackage, long version) {
    }

    public void onPackageUpdateFailed(UpdatePackage updatePackage, Throwable e) {
    }

    /** The local files of channel were deleted (e.g. its old versions were cleaned up). */
    public void onChannelDeleted(String channel) {
    }
}
