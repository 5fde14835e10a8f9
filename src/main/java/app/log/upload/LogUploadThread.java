/*
 * Runs one upload request on its own thread. It builds a GET URL from the base URL plus device,
 * carrier, timezone and app parameters, sends it, and treats a JSON reply whose message is
 * "success" as success. It reports a failure event or timed success events. It shares static state
 * in AppUtils with other runs: lastUpdateTime holds the start of a measurement that spans failed
 * attempts until one succeeds, and sdkDisabled is set after a success.
 */
package app.log.upload;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;

import app.report.Reporter.ErrorCodes;
import app.report.Reporter.EventType;
import app.device.id.DeviceFacade;
import app.install.InstallSettings;
import app.hybrid.monitor.util.CommonUtils;
import app.tracker.EventLogger;
import app.log.data.NetUtils;
import app.log.data.UrlParamEncryptor;
import app.util.device.AppUtils;
import host.trait.AppTraitProvider;
import net.HttpClient;

import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class LogUploadThread extends Thread {
    public final boolean force;
    public final boolean enabled;
    public final UploadCallback listener;
    public Context context;
    public String baseUrl;
    /**
     * Taken at construction, so the reported success time includes any wait before run starts.
     */
    public long startTime;

    // 时长统计
    public LogUploadThread(Context context, String baseUrl, boolean force, boolean sync, UploadCallback iRegisterListener) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.force = force;
        this.startTime = System.currentTimeMillis();
        this.listener = iRegisterListener;
        enabled = sync;
    }

    @Override
    public void run() {
        // The shared start time is set only when none is pending. It is cleared only after a
        // success, so repeated failed runs keep the earliest start.
        if (AppUtils.lastUpdateTime <= 0L) {
            AppUtils.lastUpdateTime = startTime;
        }
        Context context = this.context;
        String url = baseUrl;
        boolean success = false;
        try {
            boolean verbose = DeviceFacade.verbose;
            // 拼接参数
            StringBuilder builder = new StringBuilder(url);
            // Any exception here, such as a missing telephony service, stops adding the remaining
            // device parameters. The request is still sent with whatever was already appended.
            try {
                // The raw offset is in milliseconds, so dividing by 3,600,000 gives hours, e.g.
                // 19,800,000 ms becomes 5.5. Daylight saving is not included, and the result is
                // clamped to the range -12 to 12.
                float timezone = TimeZone.getDefault().getRawOffset() * 1.0F / 3.6E06F;
                if (timezone < -12.0F) {
                    timezone = -12.0F;
                }
                AppUtils.appendParam(builder, "timezone", "" + (timezone > 12.0F ? 12.0F : timezone), false);
                AppTraitProvider traitProvider = DeviceFacade.appTraitProvider;
                if (traitProvider != null) {
                    AppUtils.appendParam(builder, "app_trait", traitProvider.getAppTrait(context), true);
                }
                String packageName = InstallSettings.customPackageName;
                if (!TextUtils.isEmpty(packageName)) {
                    AppUtils.appendParam(builder, "package", packageName, true);
                    AppUtils.appendParam(builder, "real_package_name", context.getPackageName(), true);
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                AppUtils.appendParam(builder, "carrier", telephonyManager.getNetworkOperatorName(), true);
                AppUtils.appendParam(builder, "mcc_mnc", telephonyManager.getNetworkOperator(), true);
                AppUtils.appendParam(builder, "sim_region", telephonyManager.getSimCountryIso(), true);
                // Wall clock minus time since boot gives the approximate boot moment in epoch
                // milliseconds.
                AppUtils.appendParam(builder, "custom_bt",
                        String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()), true);
                if (!InstallSettings.skipDeviceParams) {
                    AppUtils.appendSimAndSerialParams(context, builder);
                }
                AppUtils.appendParam(builder, "app_version_minor", AppLog.getAppVersionMinor(), true);
            } catch (Exception e) {
                // ignore
            }
            // Common parameters are appended outside the try, so they are added even if the device
            // parameters failed.
            NetUtils.appendCommonParams(builder, true);
            url = builder.toString();
            String reqId = DeviceFacade.instance.getRequestId();
            try {
                if (!TextUtils.isEmpty(reqId)) {
                    // Added through the Uri builder so the id is encoded as a query parameter; if
                    // this throws, the request goes out without req_id.
                    url = Uri.parse(url).buildUpon().appendQueryParameter("req_id", reqId).build().toString();
                }
            } catch (Throwable t) {
                // ignore
            }
            Logger.debug();
            HashMap<String, String> headers = new HashMap<>();


            HttpClient hc = HttpClient.defaultClient;
            // The URL passes through appendTtInfo before the GET, and the header map is sent
            // empty.
            String ret = hc.performGet(UrlParamEncryptor.appendTtInfo(url), headers, null);
            // An empty body or any other message counts as a response error. Invalid JSON throws,
            // and that is reported as an exception event instead.
            if (!CommonUtils.isEmptyString(ret) && "success".equals(new JSONObject(ret).optString("message"))) {
                success = true;
            } else {
                EventLogger.send(EventType.active, ErrorCodes.f_resp_error);
            }
        } catch (Exception e) {
            EventLogger.send(EventType.active, ErrorCodes.f_exception);
        }

        UploadCallback localListener = listener;
        if (localListener != null) {
            // A success sets the shared sdkDisabled flag, but only when a listener was passed in;
            // the listener itself is not called.
            if (success && !AppUtils.sdkDisabled) {
                AppUtils.sdkDisabled = success;
            }
        }

        if (success) {
            long endTime = System.currentTimeMillis();
            // Total time runs from the shared start time and is then reset so the next run starts
            // fresh. The per-run success time runs from this thread's startTime.
            if (AppUtils.lastUpdateTime > 0L) {
                EventLogger.sendWithTime(EventType.active, ErrorCodes.total_success, endTime - AppUtils.lastUpdateTime);
                AppUtils.lastUpdateTime = 0L;
            }
            EventLogger.sendWithTime(EventType.active, ErrorCodes.success, endTime - startTime);
        }
    }
}
