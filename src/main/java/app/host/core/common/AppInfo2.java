package app.host.core.common;

import android.content.Context;

/**
 * The host app's identity as the Application reports it: A/B test state, ids, channel, names and
 * the manifest and update versions.
 */
public interface AppInfo2 extends app.log.AppInfo2 {
    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    Context getContext();

    int getAid();

    String getAppName();

    String getChannel();

    String getDeviceId_2();

    String getFeedbackAppKey();

    String getManifestVersion();

    int getManifestVersionCode();

    String getStringAppName();

    String getTweakedChannel();

    int getUpdateVersionCode();

    String getVersion();

    int getVersionCode();
}
