/*
 * Declares the device-registration surface used by DeviceRegisterImpl: setters for app metadata
 * and listeners, getters for the device, install, client and random ids, and lifecycle hooks that
 * start, refresh or reset registration. In the implementation, migrateComponent creates the
 * registrar and must come before initialize. Most id getters return empty strings until that
 * registrar exists. resetIds and refreshWithTimeout wipe ids and rebuild the request header;
 * refreshWithTimeout also stores a RegisterCallback.
 */
package app.device.id;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

import app.host.core.common.AppInfo2;
import app.oid.heytap.MonitorService;

public interface DeviceRegisterApi {
    void setSdkTag(String str);

    String getInstallId();

    String getClientUdid();

    /**
     * Returns false when no registrar exists yet; otherwise clears the stored ids, rebuilds the
     * header and returns true.
     */
    boolean resetIds(boolean skipDeviceId);

    boolean getAdTracking();

    void setAppInfo(AppInfo2 appInfo2);

    void setLoggable(boolean z);

    void onActivityResumed(Context context);

    void setEnabled(boolean z);

    void onActivityStarted(Context context);

    void setAppId(int i);

    void setChannelProvider(ChannelProvider channelProvider);

    void setSerialNumber(String str);

    void setEventListener(DeviceInitListener appLogBridge);

    void setReportingEnabled(Context context, boolean z);

    /**
     * Creates a new registrar on every call and may first wipe stored ids, depending on the saved
     * component state.
     */
    void migrateComponent(Context context, boolean mode, boolean notificationsEnabled, boolean forceDisable);

    void setHostList(String[] strArr, String str);

    void refreshRegistration(Context context);

    void setDeviceName(String str);

    String getDeviceName();

    String getSerialNumber();

    void setCollectEnabled(boolean z);

    void setManufacturer(String str);

    void saveAppTrack(Context context, JSONObject jSONObject);

    void fillIdParams(Map<String, String> map, Context context);

    void setAppKey(String str);

    void initialize(Context context);

    String getRandomId();

    String getOpenUdid(Context context);

    void setRegisterListener(MonitorService listener);

    boolean isAppEnabled(Context context);

    boolean isEnabled();

    boolean updateHeader(Context context, JSONObject header, boolean skipDeviceId);

    void setUserAgent(Context context, String userAgent);

    void mergeExtras(Bundle bundle);

    void clearIdsOnce(Context context, String str);

    void onActivityStopped();

    void setAccount(Context context, Account account);

    void addReportListener(DeviceFacade.Listener listener);

    /**
     * The long is a delay in milliseconds before a timeout task runs on the main thread.
     */
    void refreshWithTimeout(boolean z, long j, RegisterCallback registerCallback);

    void setSyncEnabled(boolean z);

    void setAdTracking(boolean z);

    void setTrackingId(String str);

    int getAppId();

    String getChannel(Context context);

    String getDeviceId();

    String getVersionName();
}
