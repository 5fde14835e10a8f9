package lib.core.gecko.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.gecko.download.listener.DownloadListener2;
import app.net.HttpClient;
import app.net.HttpResponse2;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The update SDK's own HTTP client, used when the app supplies none: JSON posts and file
 * downloads over OkHttp.
 */
public class DefaultHttpClient implements HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Posts jsonObjectStr and returns the status, headers and body text; a non-2xx status is
     * returned, not thrown.
     */
    @Override
    public HttpResponse2 doPost(String url, String jsonObjectStr) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonObjectStr == null ? "" : jsonObjectStr, JSON))
                .build();
        try (Response response = client.newCall(request).execute()) {
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            ResponseBody body = response.body();
            return new HttpResponse2(headers, body == null ? "" : body.string(), response.code(),
                    response.message());
        }
    }

    /**
     * Streams the file at url into the listener's output, reporting each chunk; a non-2xx status
     * or an empty body throws. enabilFlags is not used by this client.
     */
    @Override
    public void downloadFile(String url, long enabilFlags, DownloadListener2 downloadListener) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed, code: " + response.code() + ", url: " + url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("download failed, empty body, url: " + url);
            }
            OutputStream out = downloadListener.output;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream()) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloadListener.onProgress(read);
                }
            }
            out.flush();
        }
    }
}
