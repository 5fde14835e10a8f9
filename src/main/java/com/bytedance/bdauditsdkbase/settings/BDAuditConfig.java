/*
 * Holds the audit and privacy switches that Gson builds from one JSON settings string, each field
 * bound to the key named in its @SerializedName. Gson creates the object through the implicit
 * no-arg constructor, so the field initializers stay in place as defaults for any key the JSON
 * omits. The predicate methods mostly treat an int switch as on only when it equals exactly 1. The
 * two report-permission checks accept any positive value, and the appops check requires 2.
 * canMockL0Data adds a device system property, read once through reflection, and
 * getSpecialHostList exposes a host list as an array only while its switch is on.
 */
package com.bytedance.bdauditsdkbase.settings;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BDAuditConfig {
    @SerializedName("file_delete_monitor")
    public int fileDeleteMonitor;

    @SerializedName("monitor_sdcard_only")
    public int monitorSdcardOnly;


    /**
     * Has no initializer, so it stays null when the key is absent, and so do the other list fields
     * declared without one. The lists that start as an empty ArrayList stay empty instead.
     */
    @SerializedName("avoid_monitor_paths")
    public List<String> fileDeletePaths;

    @SerializedName("avoid_network_type")
    public int avoidNetworkType = 1;

    @SerializedName("control_clipboard_reading")
    public int controlClipboardReading;

    @SerializedName("check_state_permission")
    public int checkNetworkStatePermission;

    @SerializedName("report_diff_types")
    public int reportDiffTypes;

    @SerializedName("force_request_permissions")
    public List<String> forceRequestPermissions;

    @SerializedName("img_force_https")
    public int imgForceHttps;

    @SerializedName("post_contain_l0")
    public int postContainL0;

    @SerializedName("control_network_type")
    public int controlNetworkType = 1;

    @SerializedName("control_uuid")
    public int controlUUID = 1;

    @SerializedName("control_install_apk")
    public int controlInstallApk = 1;

    @SerializedName("control_install_apk_stack")
    public int controlInstallApkStack = 1;

    /**
     * reportPermissionStack() treats any positive value as on, so 2 enables it just as 1 does.
     */
    @SerializedName("report_permission_stack")
    public int mReportPermissionStack;

    /**
     * Like the field above, any value greater than 0 makes reportPermission() return true.
     */
    @SerializedName("report_permission")
    public int mReportPermission;


    /**
     * Read by canJumpMarket(), which is separate from jumpMarketSwitch and JumpMarketSwitch()
     * further down; each checks only its own field.
     */
    @SerializedName("market_enable")
    public int marketEnable = 1;  //默认开启


    @SerializedName("permission_intercept")
    public int permissionIntercept;

    /**
     * SettingsUtil.isHandleStickyService returns false for a service name found in this list. When
     * the list is null, every name is handled.
     */
    @SerializedName("sticky_service")
    public List<String> stickyService;

    @SerializedName("all_https_hosts")
    public List<String> allHttpsHosts;

    @SerializedName("all_ttimage_hosts")
    public List<String> allTtimageHosts;

    @SerializedName("market_package_white_list")
    public List<String> marketPkgWhiteList;

    //判断是否弹窗提醒，默认弹窗
    @SerializedName("show_permission_request_toast")
    public int showPermissionRequestToast = 1;

    @SerializedName("permission_deny_duration")
    public int permissionDenyDuration = 2880;  //权限弹窗间隔

    @SerializedName("jump_market_switch")
    public int jumpMarketSwitch = 1;

    //监控L0参数开关
    @SerializedName("check_l0_params")
    public int checkL0Params = 1;

    @SerializedName("all_l0_params")
    public List<String> allL0Params;

    @SerializedName("mock_l0_params")
    public int mockL0Params;

    /**
     * These mock strings are plain defaults that any JSON value replaces; no method in this class
     * reads them.
     */
    @SerializedName("mock_uuid_value")
    public String mockUuidValue = "111111117758520";

    @SerializedName("mock_openudid_value")
    public String mockOpenudidValue = "aaaaaaaaa7758520";

    @SerializedName("mock_oaid_value")
    public String mockOaidValue = "aaaabbbbccccddddaaaabbbbccccdddd7758520";

    @SerializedName("mock_phonenumber_value")
    public String mockPhoneNumberValue = "13557758520";

    //监控特权host
    @SerializedName("check_special_host")
    public int checkSpecialHost;
    /**
     * Returned to callers only through getSpecialHostList(), and only while checkSpecialHost is 1.
     */
    @SerializedName("all_special_hosts")
    public List<String> allSpecialHosts;

    //下载事件上报开关
    @SerializedName("report_download_event")
    public int reportDownloadEvent = 1;
    //webview事件上报开关
    @SerializedName("report_webview_event")
    public int reportWebviewEvent = 1;

    @SerializedName("report_okhttp_event")
    public int reportOkhttpEvent;
    //强制申请权限的场景
    @SerializedName("force_request_scene_list")
    public List<String> mForceRequestSceneList = new ArrayList<>();

    @SerializedName("close_clipboard_reading")
    public int closeClipboardReading;

    //禁止强制申请权限的场景
    @SerializedName("refuse_force_request_scene_list")
    public List<String> mRefuseForceRequestSceneList = new ArrayList<>();

    //location api cache switch
    @SerializedName("enable_location_api_cache")
    public int enableLocationApiCache = 0;

    //control getConnectionInfo invoke frequency
    @SerializedName("getConnectionInfo_frequency_time")
    public int getConnectionInfoFrequencyTime = 20;

    //control getScanResults invoke frequency
    @SerializedName("getScanResults_frequency_time")
    public int getScanResultsFrequencyTime = 20;

    //refresh invoke getConnectionInfo cache value on RSSI changed
    @SerializedName("reflush_on_rssi_changed")
    public int reflushOnRssiChanged = 1;

    //refresh invoke getConnectionInfo cache value on NETWORK_STATE_CHANGED
    @SerializedName("reflush_on_network_state_changed")
    public int reflushOnNetworkStateChanged = 1;

    //important apis monitor
    @SerializedName("enable_privilege_api_monitor")
    public int enablePrivilegeApiMonitor = 0;

    @SerializedName("user_not_set_clipboard_enable")
    public int userNotSetClipboardEnable = 1;


    //app list monitor
    @SerializedName("request_applist_permission")
    public boolean requestApplistPermission = true;

    /**
     * Unlike the int switches, these boolean fields need a JSON true/false or a string. A numeric
     * 1 makes Gson throw, and BDAuditSettings$$Impl then falls back to the whole default config.
     */
    @SerializedName("allow_applist_request")
    public boolean allowApplistRequest = true;

    @SerializedName("applist_request_times")
    public int applistRequestTimes = 2;

    @SerializedName("applist_request_gap")
    public int applistRequestGap = 48;

    @SerializedName("applist_one_time_gap")
    public int applistOneTimeGap = 5;

    @SerializedName("allow_report_call")
    public boolean allowReportCall = true;

    @SerializedName("applist_server_group")
    public int applistServerGroup = 6;


    //use privacy proxy
    @SerializedName("allow_privacy_proxy")
    public boolean allowPrivacyProxy = true;

    //use device info
    @SerializedName("allow_device_info")
    public boolean allowDeviceInfo = true;

    //device info switch
    @SerializedName("device_info_switch")
    public boolean deviceInfoSwitch = true;

    //upload privilege api frequency
    @SerializedName("upload_privilege_api_freq")
    public int uploadPrivilegeApiFreq = 0;

    //intercept
    @SerializedName("intercept_check_permission")
    public int interceptCheckPermission = 0;

    //intercept background location
    @SerializedName("intercept_telephony_background_location")
    public int interceptTelephonyBackgroundLocation = 0;

    // allowed offline upload msg list
    @SerializedName("allow_offline_upload_msg")
    public List<Integer> allowOfflineUploadMsg = new ArrayList<>();

    // allowed online upload msg list
    @SerializedName("allow_online_upload_msg")
    public List<Integer> allowOnlineUploadMsg = new ArrayList<>();

    @SerializedName("enable_verify_log")
    public int enableVerifyLog = 0;

    /**
     * Only the value 2 enables isAppopsMonitorEnabled(); a value of 1 leaves it off.
     */
    @SerializedName("enable_appops_monitor")
    public int enableAppopsMonitor = 0;

    //intercept google autostart
    @SerializedName("intercept_google_autostart")
    public int interceptGoogleKeepAlive = 1;

    // geckox use build-in memory
    @SerializedName("geckox_use_build_in_memory")
    public boolean geckoxUseBuildInMemory = true;

    // geckox clean external files
    @SerializedName("geckox_clean_external")
    public boolean geckoxCleanExternal = false;

    //控制在是否mock L0
    public static int getIntSystemProperties(String s) {
        // Starts at 0 so that every failure path below returns 0, which canMockL0Data reads as
        // mocking off.
        int ret = 0;
        Class systemPropertiesClass;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Where
            // the class is absent, Class.forName throws and the method returns 0.
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", new Class[]{String.class,int.class});
            getIntMethod.setAccessible(true);
            // getInt(String, int) is static, hence the null receiver. The 0 is the default it
            // returns when the property is unset.
            ret = (int) getIntMethod.invoke(null, new Object[]{s, 0});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    public int debugMockL0 = -1;
    @SerializedName("location_manager_intercept_switch")
    public int locationManagerInterceptSwitch = 0;

    @SerializedName("telephony_manager_intercept_switch")
    public int telephonyManagerInterceptSwitch = 0;

    @SerializedName("wifi_manager_intercept_switch")
    public int wifiManagerInterceptSwitch = 0;

    @SerializedName("bluetooth_manager_intercept_switch")
    public int bluetoothManagerInterceptSwitch = 0;

    @SerializedName("not_location_intercept_switch")
    public int notLocationInterceptSwitch = 0;

    /**
     * Reads the property only on the first call on this object; a newly parsed config reads it
     * again. It ignores mockL0Params. For example, an unset property gives 0, so the method
     * returns false.
     */
    public boolean canMockL0Data(){
        if (debugMockL0 < 0 ) {
            debugMockL0 = getIntSystemProperties("debug.toutiao.mock");
        }
        return debugMockL0 ==1;
    }

    public boolean needUploadPrivilegeApiFreq(){
        return uploadPrivilegeApiFreq == 1;
    }

    public boolean isPrivilegeApiMonitorEnabled() {
        return enablePrivilegeApiMonitor == 1;
    }

    public boolean isAppopsMonitorEnabled() { return enableAppopsMonitor == 2;}

    /**
     * Returns the field itself, not a copy, so it is null when the key was absent and changes made
     * through it alter this config.
     */
    public List<String> getForceRequestPermissions() {
        return forceRequestPermissions;
    }

    /**
     * Returns the live list, which starts empty when the JSON has no such key; the same holds for
     * the refuse list below.
     */
    public List<String> getForceRequestSceneList(){
        return mForceRequestSceneList;
    }

    public List<String> getRefuseForceRequestSceneList(){
        return mRefuseForceRequestSceneList;
    }

    public int getGetScanResultsFrequencyTime() {
        return getScanResultsFrequencyTime;
    }

    public int getGetConnectionInfoFrequencyTime() {
        return getConnectionInfoFrequencyTime;
    }

    public boolean isLocationApiCacheEnable() {
        return enableLocationApiCache == 1;
    }

    public boolean needReflushOnRssiChanged(){
        return reflushOnRssiChanged == 1;
    }

    public boolean needReflushOnNetworkStateChanged(){
        return reflushOnNetworkStateChanged == 1;
    }

    public boolean IsUUIDInControlled(){
        return controlUUID == 1;
    }

    public boolean interceptPermission() {
        return permissionIntercept==1;
    }

    public boolean shouldReportInstallApk() {
        return controlInstallApk==1;
    }

    public boolean shouldReportInstallApkStack() {
        return controlInstallApkStack ==1;
    }

    public boolean reportPermissionStack() {
        return mReportPermissionStack >0;
    }

    public boolean reportPermission() { return mReportPermission >0; }

    public boolean canJumpMarket() {
        return marketEnable == 1;
    }

    public List<String> getMarketPkgWhiteList(){
        return marketPkgWhiteList;
    }

    public boolean showPermissionRequestToast() {
        return showPermissionRequestToast == 1;
    }

    public boolean JumpMarketSwitch(){ return jumpMarketSwitch == 1; }

    /**
     * 获取特权host列表
     */

    public String[] getSpecialHostList() {
        // The same empty array serves as the result when the switch is off and when the list is
        // null or empty.
        String[] callRecord ={};
        if(checkSpecialHost !=1)
            return callRecord;
        if(allSpecialHosts==null || allSpecialHosts.size()<=0)
        {
            return callRecord;
        }
        // Copies the list into a new array. For example, checkSpecialHost=1 with ["a","b"] yields
        // a 2-element array, while checkSpecialHost=0 yields length 0 whatever the list holds.
        callRecord = allSpecialHosts.toArray(new String[allSpecialHosts.size()]);
        return callRecord;
    }

    @Override
    public String toString() {
        // Prints only the fields named here; others, such as stickyService or the mock values, do
        // not appear in the text.
        return "BDAuditConfig{" +
                "fileDeleteMonitor=" + fileDeleteMonitor +
                ", monitorSdcardOnly=" + monitorSdcardOnly +
                ", fileDeletePaths=" + fileDeletePaths +
                ", controlClipboardReading=" + controlClipboardReading +
                ", avoidNetworkType=" + avoidNetworkType +
                ", checkNetworkStatePermission=" + checkNetworkStatePermission +
                ", reportDiffTypes=" + reportDiffTypes +
                ", controlNetworkType=" + controlNetworkType +
                ", controlUUID=" + controlUUID +
                ", controlInstallApk=" + controlInstallApk +
                ", controlInstallApkStack=" + controlInstallApkStack +
                ", checkL0Params=" + checkL0Params +
                ", allL0Params=" + allL0Params +
                ", mockL0Params=" + mockL0Params +
                ", checkSpecialHost=" + checkSpecialHost +
                ", allSpecialHosts=" + allSpecialHosts +
                ", closeClipboardReading=" + closeClipboardReading +
                ", allowPrivacyProxy=" + allowPrivacyProxy +
                ", allowDeviceInfo=" + allowDeviceInfo +
                ", enableLocationApiCache=" + enableLocationApiCache +
                ", getConnectionInfoFrequencyTime=" + getConnectionInfoFrequencyTime +
                ", getScanResultsFrequencyTime=" + getScanResultsFrequencyTime +
                ", reflushOnRssiChanged=" + reflushOnRssiChanged +
                ", reflushOnNetworkStateChanged=" + reflushOnNetworkStateChanged +
                ", enablePrivilegeApiMonitor=" + enablePrivilegeApiMonitor +
                ", interceptCheckPermission=" + interceptCheckPermission +
                ", interceptTelephonyBackgroundLocation=" + interceptTelephonyBackgroundLocation +
                ", allowOfflineUploadMsg=" + allowOfflineUploadMsg +
                ", allowOnlineUploadMsg=" + allowOnlineUploadMsg +
                ", enableVerifyLog=" + enableVerifyLog +
                ", enableAppopsMonitor=" + enableAppopsMonitor +
                ", userNotSetClipboardEnable=" + userNotSetClipboardEnable +
                ", uploadPrivilegeApiFreq=" + uploadPrivilegeApiFreq +
                "\uff0callowAccessPrivateInfoInBackground="+allowAccessPrivateInfoInBackground+
                '}';
    }

    /**
     * Declared after toString but bound by Gson like the rest; it is false when the key is absent.
     */
    @SerializedName("allow_access_private_info_in_background")
    public boolean allowAccessPrivateInfoInBackground;

}
