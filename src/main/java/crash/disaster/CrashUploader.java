/*
 * Sends crash reports to upload endpoints through FriendListAdapter, which signs URLs with the
 * report header and performs the posts. A lazily created singleton holds the AppEnvironment
 * context. Direct JSON reports go out synchronously through uploadDirect and uploadDirectQuiet, or
 * on the shared background handler through uploadDirectAsync, and each one tags the body with
 * upload_scene "direct". Native crashes go as one multipart request carrying the minidump and
 * several file attachments, and alog files go to the alog URL. The upload methods other than
 * uploadDirectAsync catch failures and return false or a 207 response instead of throwing.
 */
package crash.disaster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.runtime.ConfigManager;

import app.nativelib.NativeCrashState;
import io.storage.FileTarget;
import io.storage.JsonFileWriter;
import app.crash.sdk.AppEnvironment;
import apm.log.ExceptionLogger;
import app.crash.sdk.util.CrashUtils;
import npth.crash.store.DefaultThreadHolder;
import npth.crash.store.SafeHandler;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常上报逻辑实现
 */
public class CrashUploader {
    @SuppressLint("StaticFieldLeak")
    public static volatile CrashUploader singleton;
    public final Context context;

    public CrashUploader(Context context) {
        this.context = context;
    }

    public static CrashUploader getInstance() {
        if (singleton == null) {
            singleton = new CrashUploader(AppEnvironment.context);
        }
        return singleton;
    }

    // 上报 alog
    public boolean uploadAlog(String aid, String did, String filename, List<String> files) {
        String strLog = "real upload alog " + filename + ": " + files;
        ConfigManager manager = AppEnvironment.runtime;
        if (manager.isDebugMode()) {

        }
        try {
            // The URL is built from the configured alog upload URL plus aid and did. Any exception
            // while building or sending gives false.
            String url = FriendListAdapter.buildAlogUrl(manager.getAlogUploadUrl(), aid, did);
            return FriendListAdapter.sendAlog(url, aid, did, filename, files);
        } catch (Throwable hazard) {
        }
        return false;
    }

    /**
     * 异步上报
     */
    public void uploadDirectAsync(final JSONObject body) {
        // A null or empty body returns without queuing anything.
        if (body == null || body.length() == 0) {
            return;
        }

        SafeHandler handler = DefaultThreadHolder.getInstance();
        Runnable done = new Runnable() {
            @Override
            public void run() {
                // This runs on the handler thread after the method has returned, so the caller's
                // body gains upload_scene later. The caller should not change the body meanwhile.
                // Failures here are not caught in this method, and the response is ignored.
                String signedUrl = FriendListAdapter.signUrl(FriendListAdapter.getDirectUploadUrl(),
                        body.optJSONObject("header"));
                try {
                    body.put("upload_scene", "direct");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FriendListAdapter.postJson(signedUrl, body.toString());
            }
        };
        // 异步执行上报
        handler.enqueueMessage(Message.obtain(handler.handler, done), 0L);
    }

    // 上报直传
    public boolean uploadDirect(JSONObject body) {
        // Returns true only when the post completes and the response reports isNotBlocked. Any
        // other outcome, including an exception, gives false.
        if (body == null || body.length() <= 0) {
            return false;
        }

        try {
            String signedUrl = FriendListAdapter.signUrl(FriendListAdapter.getDirectUploadUrl(),
                    body.optJSONObject("header"));
            // upload_scene is added after signing, so it does not enter the signed URL. It is
            // added to the caller's object in place.
            body.put("upload_scene", "direct");
            Response2 r = FriendListAdapter.postJson(signedUrl, body.toString());
            if (r.isNotBlocked()) {
                ConfigManager manager = AppEnvironment.runtime;
                if (manager.isDebugMode()) {
                }
                return true;
            }
        } catch (Throwable hazard) {
            if (AppEnvironment.runtime.isDebugMode()) {
            }
        }
        return false;
    }

    // 上报 native 崩溃
    public Response2 uploadNative(JSONObject header, File minidump, File log, File sysinfo, File threads, long timestamp) {
        Response2 r;
        try {
            final String signedUrl = FriendListAdapter.signUrl(FriendListAdapter.getNativeUploadUrl(), header.optJSONObject("header"));
            try {
                // The whole header is written into the sysinfo file before that file is attached.
                // If the write fails, the error is logged and the upload goes on.
                JsonFileWriter.writeJson(header, sysinfo);
            } catch (Throwable hazard) {
                ExceptionLogger.Holder.instance.error("NPTH_CATCH", null, hazard);
            }
            String crashContent = header.toString();
            FileTarget logsAttachment = new FileTarget(log, true);
            FileTarget ctxAttachment = new FileTarget(sysinfo, true);
            FileTarget crumbsAttachment = new FileTarget(ConfigStore.getBackupFile(), false);
            File f = threads == null ? null : threads;
            // The threads attachment is null when no threads file is given.
            FileTarget threadsAttachment = f == null ? null : new FileTarget(f, false);
            FileTarget didAppendix = CrashUtils.getTimeFile(timestamp);
            // Built from the header's "alive_pids" array.
            FileTarget alivePidsAttachment = NativeCrashState.buildAlivePidTarget(header.optJSONArray("alive_pids"));
            r = FriendListAdapter.sendMultipart(CrashType.NATIVE.getName(), signedUrl, crashContent, minidump, logsAttachment, ctxAttachment, crumbsAttachment, threadsAttachment, didAppendix, alivePidsAttachment);

        } catch (Throwable hazard) {
            // Any failure while building or sending the request gives the caller a 207 response
            // rather than an exception.
            r = new Response2(207);
            if (AppEnvironment.runtime.isDebugMode()) {
            }
        }
        return r;
    }

    /**
     * 快速上报
     */
    public void uploadDirectQuiet(JSONObject body) {
        // Unlike uploadDirect, this returns nothing, so the caller cannot tell whether the post
        // succeeded.
        if (CrashUtils.isInvalid(body)) {
            return;
        }
        try {
            final String signedUrl = FriendListAdapter.signUrl(FriendListAdapter.getDirectUploadUrl(),
                    body.optJSONObject("header"));

            body.put("upload_scene", "direct");
            Response2 r = FriendListAdapter.postJson(signedUrl, body.toString());
            if (r.isNotBlocked()) {
                ConfigManager manager = AppEnvironment.runtime;
                if (manager.isDebugMode()) {

                }
            }
        } catch (Throwable e) {
            ConfigManager manager = AppEnvironment.runtime;
            if (manager.isDebugMode()) {
            }
        }
    }

    public static String getJavaUploadUrl() {
        return AppEnvironment.runtime.getJavaUploadUrl();
    }

    public static String getLaunchUploadUrl() {
        return AppEnvironment.runtime.launchUploadUrl;
    }

    public static String getNativeUploadUrl() {
        // This is the same source uploadNative signs against.
        return FriendListAdapter.getNativeUploadUrl();
    }

    /** url with the report header's values as its query. */
    public static String buildRequestUrl(String url, JSONObject header) {
        return FriendListAdapter.signUrl(url, header);
    }

    /** Posts a JSON body; it goes as plain JSON whatever compress asks. */
    public static Response2 doPost(String url, String body, boolean compress) {
        return FriendListAdapter.postJson(url, body);
    }
}
