package j.g.i0.a.b.e.n;

/**
 * The app and device facts the settings client sends with each settings request. Fields stay at
 * their defaults (0 or null) until the app fills them.
 */
public class SettingsRequestParams {
    /** App id (aid). */
    public int aid;
    /** Release channel. */
    public String channel;
    /** Device brand (Build.BRAND). */
    public String deviceBrand;
    /** Server device id; 0 until the device is registered. */
    public long deviceId;
    /** Platform name, "android". */
    public String platform;
    /** Device model (Build.MODEL). */
    public String deviceModel;
    /** OS API level (Build.VERSION.SDK_INT). */
    public int osApi;
    /** OS version name (Build.VERSION.RELEASE). */
    public String osVersion;
    /** Update version code of the app. */
    public int updateVersionCode;
    /** Version code of the app. */
    public int versionCode;
    /** Install id; 0 until the device is registered. */
    public long installId;
}
