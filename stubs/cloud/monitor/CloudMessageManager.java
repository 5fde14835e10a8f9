// Stand-in for the maker's cloud-message SDK (remote commands and cloud control for the APM
// monitor; not served by any registry): a process-wide manager holding the application context.
// fetchCloudControl asks the cloud-control host for this device's commands and runs them: a
// command whose type has a query provider (the log files of a time range) uploads those files as
// one zip; each command's result is reported back.
package cloud.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.AppLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.action.QueryProvider;
import app.hybrid.monitor.util.CommonUtils;
import app.message.ActionResult;
import app.util.device.ZipUtils;
import net.HttpClient;

public class CloudMessageManager {

    /**
     * The application context, set when the manager is created.
     */
    public static volatile Context appContext;

    /** The cloud-control host; none, no fetch. */
    public static volatile String host;

    /** What fetches a command type's items (e.g. "alog": the log files of a time range). */
    public final Map<String, QueryProvider> queryProviders = new ConcurrentHashMap<>();

    private static volatile CloudMessageManager instance;

    private CloudMessageManager() {
    }

    public static CloudMessageManager getInstance() {
        if (instance == null) {
            synchronized (CloudMessageManager.class) {
                if (instance == null) {
                    appContext = CommonUtils.getAppContext();
                    instance = new CloudMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the cloud for this device's pending commands and runs them in order.
     */
    public void fetchCloudControl() {
        String deviceId = AppLog.getServerDeviceId();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(deviceId)) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(HttpClient.defaultClient.performGet(
                    "https://" + host + "/cloudpush/get_command/?device_id=" + deviceId, null, null));
            JSONArray commands = answer.optJSONArray("commands");
            for (int i = 0; commands != null && i < commands.length(); i++) {
                run(commands.getJSONObject(i), deviceId);
            }
        } catch (Exception e) {
            Log.w("CloudMessage", "cloud control fetch failed", e);
        }
    }

    private void run(JSONObject command, String deviceId) throws Exception {
        String id = command.optString("command_id");
        QueryProvider provider = queryProviders.get(command.optString("type"));
        ActionResult result;
        if (provider == null) {
            result = new ActionResult(false, "no handler for " + command.optString("type"), null);
        } else {
            List<String> files = provider.queryItems(command.optLong("start"), command.optLong("end"),
                    command.optJSONObject("params"));
            result = provider.getResult();
            if (result.success) {
                File zip = new File(ZipUtils.getCloudMessageDir(CommonUtils.getAppContext()), id + ".zip");
                ZipUtils.zipFiles(zip.getPath(), files.toArray(new String[0]));
                HttpClient.defaultClient.postWithOptions("https://" + host + "/cloudpush/upload_file/?command_id=" + id
                        + "&device_id=" + deviceId, Files.readAllBytes(zip.toPath()), false, "application/zip", false);
                zip.delete();
            }
        }
        JSONObject report = new JSONObject();
        report.put("command_id", id);
        report.put("device_id", deviceId);
        report.put("success", result.success);
        report.put("message", result.message);
        report.put("error_info", result.errorInfo);
        HttpClient.defaultClient.postWithOptions("https://" + host + "/cloudpush/command_result/",
                report.toString().getBytes("UTF-8"), false, "application/json", false);
    }
}
