package app.crash.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crash.sdk.AppEnvironment;
import app.crash.sdk.util.CrashUtils;
import app.util.device.AppUtils;
import crash.disaster.FriendListAdapter;
import crash.disaster.ProcessMonitor;

/**
 * Turns a crash's directory into its report (upload.json beside the stack) and uploads it; the
 * directory is removed once the server took it, or when the server's strategy drops its data.
 */
public class DefaultCrashDisposer implements CrashDisposer {

    public void dispose(long crashTime, Thread thread, Throwable throwable, String fileName, File stackFile,
                        String stackDigest, boolean ignored, boolean async) {
        final File dir = stackFile.getParentFile();
        if (ignored) {
            return;
        }
        if (new File(dir, "disaster").exists()) {
            deleteDir(dir);
            return;
        }
        try {
            JSONObject header = new JSONObject();
            AppEnvironment.EnvInfo env = AppEnvironment.getEnvInfo();
            if (env != null) {
                Map<String, String> params = env.getCommonParams();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        CrashUtils.putJson(header, e.getKey(), e.getValue());
                    }
                }
                CrashUtils.putJson(header, "aid", env.getAppKey());
            }
            JSONObject data = new JSONObject();
            data.put("crash_type", fileName.split("_")[1]);
            data.put("crash_time", crashTime);
            data.put("process_name", AppUtils.getProcessName());
            data.put("crash_thread_name", thread.getName());
            data.put("md5", stackDigest);
            data.put("data", stackFile.isFile() ? CrashUtils.readFileToString(stackFile) : String.valueOf(throwable));
            final JSONObject report = new JSONObject();
            report.put("header", header);
            report.put("data", new JSONArray().put(data));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "upload.json"))) {
                out.write(report.toString().getBytes("UTF-8"));
            }
            Runnable upload = new Runnable() {
                @Override
                public void run() {
                    upload(dir, report);
                }
            };
            if (async) {
                new Thread(upload, "crash-upload").start();
            } else {
                upload.run();
            }
        } catch (Throwable e) {
            AppEnvironment.runtime.isDebugMode();
        }
    }

    private static void upload(File dir, JSONObject report) {
        try {
            String url = FriendListAdapter.signUrl(AppEnvironment.runtime.getJavaUploadUrl(), report.optJSONObject("header"));
            if (FriendListAdapter.postJson(url, report.toString()).errorCode == 0) {
                deleteDir(dir);
            }
        } finally {
            ProcessMonitor.getInstance().finished = true;
        }
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        dir.delete();
    }
}
