package crash.disaster;

import android.util.Base64;
import android.util.Pair;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.crash.sdk.AppEnvironment;
import io.storage.FileTarget;
import net.HttpClient;

/**
 * The crash SDK's requests, sent through the app's HTTP client.
 */
public final class FriendListAdapter {
    private FriendListAdapter() {
    }

    /** Posts an encoded form body to url and returns the answer's bytes. */
    public static byte[] post(String url, String formBody) throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String answer = HttpClient.defaultClient.performPost(url, formBody.getBytes(StandardCharsets.UTF_8),
                headers, new HttpClient.RequestOptions());
        return answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
    }

    /** url with each value of the report header added as a query parameter. */
    public static String signUrl(String url, JSONObject header) {
        if (header == null || header.length() == 0) {
            return url;
        }
        android.net.Uri.Builder builder = android.net.Uri.parse(url).buildUpon();
        for (Iterator<String> keys = header.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = header.opt(key);
            if (value != null && !(value instanceof JSONObject) && !(value instanceof org.json.JSONArray)) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build().toString();
    }

    /**
     * Posts a JSON body to url: code 0 with the answer's JSON when the server took it, 207 when
     * the request failed.
     */
    public static Response2 postJson(String url, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        try {
            String answer = HttpClient.defaultClient.performPost(url, json.getBytes(StandardCharsets.UTF_8),
                    headers, new HttpClient.RequestOptions());
            Response2 response = new Response2(0);
            response.body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            response.parseJson(new JSONObject(answer));
            return response;
        } catch (Throwable e) {
            return new Response2(207, e);
        }
    }

    public static String getDirectUploadUrl() {
        return AppEnvironment.runtime.getExceptionUploadUrl();
    }

    public static String getNativeUploadUrl() {
        return AppEnvironment.runtime.nativeUploadUrl;
    }

    /** The log upload address for this app and device. */
    public static String buildAlogUrl(String url, String aid, String did) {
        return android.net.Uri.parse(url).buildUpon().appendQueryParameter("aid", aid)
                .appendQueryParameter("device_id", did).build().toString();
    }

    /** Posts the log files as a form, each file under its name; true when the server took them. */
    public static boolean sendAlog(String url, String aid, String did, String filename, List<String> files) throws Exception {
        List<Pair<String, String>> form = new ArrayList<>();
        form.add(Pair.create("aid", aid));
        form.add(Pair.create("device_id", did));
        form.add(Pair.create("filename", filename));
        for (String path : files) {
            addFile(form, new File(path));
        }
        return HttpClient.defaultClient.performMultipart(url, form, new HashMap<String, String>(), new HttpClient.RequestOptions()) != null;
    }

    /**
     * Posts a crash as a form: its JSON, the dump and each attachment's files (base64, under their
     * names); a null attachment is left out.
     */
    public static Response2 sendMultipart(String type, String url, String content, File dump, FileTarget... attachments) {
        try {
            List<Pair<String, String>> form = new ArrayList<>();
            form.add(Pair.create("type", type));
            form.add(Pair.create("json", content));
            addFile(form, dump);
            for (FileTarget target : attachments) {
                if (target != null) {
                    addFile(form, target.file);
                    for (int i = 0; target.files != null && i < target.files.length; i++) {
                        addFile(form, target.files[i]);
                    }
                }
            }
            String answer = HttpClient.defaultClient.performMultipart(url, form, new HashMap<String, String>(), new HttpClient.RequestOptions());
            Response2 response = new Response2(0);
            response.parseJson(new org.json.JSONObject(answer));
            return response;
        } catch (Throwable e) {
            return new Response2(207, e);
        }
    }

    private static void addFile(List<Pair<String, String>> form, File file) throws java.io.IOException {
        if (file != null && file.isFile()) {
            form.add(Pair.create(file.getName(), Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP)));
        }
    }
}
