// Stand-in for the update listener of the Gecko resource client (not served by any registry):
// what the client tells about one check-update run. Every callback does nothing unless overridden.
package com.example.gecko.listener;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import java.util.List;
import java.util.Map;

public abstract class GeckoUpdateListener {
    public void onUpdateStart(UpdatePackage updatePackage) {
    }

    public void onChannel(String channel) {
    }

    public void onCheckServerVersionSuccess(Map<String, List<Pair<String, Long>>> localVersions,
                                            Map<String, List<UpdatePackage>> updates) {
    }

    public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> localVersions, Throwable throwable) {
    }

    public void onDownloadPackageSuccess(UpdatePackage updatePackage) {
    }

    public void onDownloadPackageFail(UpdatePackage updatePackage, Throwable throwable) {
    }

    public void onActivatePackageSuccess(UpdatePackage updatePackage) {
    }

    public void onActivatePackageFail(UpdatePackage updatePackage, Throwable throwable) {
    }

    public void onUpdateSuccess(String channel, long version) {
    }

    public void onUpdateFailed(String channel, Throwable throwable) {
    }

    public void onClean(String channel) {
    }

    public void onUpdateFinish() {
    }
}
