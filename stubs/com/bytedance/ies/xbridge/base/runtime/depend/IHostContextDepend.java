// Stand-in for the host context dependency of the maker's cross-container bridge runtime (not
// served by any registry): the app, device and environment values the host hands to bridge methods.
package com.bytedance.ies.xbridge.base.runtime.depend;

import android.app.Application;
import android.content.Context;

import com.sdk.bridge.core.depend.model.host.SettingKey;

import java.util.List;

public interface IHostContextDepend {

    Context getApplicationContext();

    Application getApplication();

    String getVersionName();

    String getPackageName();

    int getAppId();

    long getVersionCode();

    String getAppName();

    String getChannel();

    String getUpdateVersion();

    String getDeviceId();

    boolean isDebuggable();

    /** The values of the requested settings, in the order of the keys. */
    List<Object> getSettings(List<SettingKey> settingKeys);

    boolean isTeenMode();

    String getBoeChannel();

    boolean isBoeEnable();

    String getPPEChannel();

    boolean isPPEEnable();

    String getCurrentTelcomCarrier();

    String getLanguage();

    String getSkinName();

    String getSkinType();
}
