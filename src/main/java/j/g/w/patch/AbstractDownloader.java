/*
 * Downloads a file to a local path from a list of mirror URLs. It moves to the next URL when a
 * request throws or returns a non-success status. Subclasses supply the OkHttpClient. urls and
 * retryIndex are instance state shared by the recursive retry calls, and they carry the list and
 * the current position from one attempt to the next.
 */
package j.g.w.patch;

import android.text.TextUtils;

import app.network.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Patch 拉下逻辑。
 */
public abstract class AbstractDownloader {

    public JSONArray urls;
    public int retryIndex;

    /**
     * 创建网络客户端。
     */
    public abstract OkHttpClient createCall();

    /**
     * 从服务端下载 File，失败时依次尝试下一个地址。
     */
    public void downloadWithFallback(String urlsStr, String destPath) throws Exception {
        if (TextUtils.isEmpty(urlsStr)) {
            return;
        }

        // Retries call back with a single URL rather than the list. A call is treated as a retry
        // only when urlsStr equals the entry at retryIndex; any other call resets the index to 0.
        // For example, with list [a,b], after a fails retryIndex is 1, and the call with "b"
        // matches urls[1], so the list is kept.
        if (retryIndex != 0 && (urls == null || retryIndex >= urls.length()
                || !urlsStr.equals(urls.getString(retryIndex)))) {
            retryIndex = 0;
        }
        if (retryIndex == 0) {
            // The first call expects URL-encoded JSON array text, which is decoded as UTF-8 and
            // then parsed.
            urls = new JSONArray(URLDecoder.decode(urlsStr, "UTF-8"));
            if (urls == null || urls.length() == 0) {
                return;
            }
        }

        Request.Builder builder = new Request.Builder();
        Request request = builder.url(urls.getString(retryIndex))
                .build();

        Response response;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Call call = createCall().newCall(request);
            response = call.execute();
            // On a non-success status the response is closed and the next URL is tried. When no
            // URL is left, the method fails with "network error".
            if (!response.isSuccessful()) {
                response.close();
                retryIndex++;
                if (urls.length() > retryIndex) {
                    downloadWithFallback(urls.getString(retryIndex), destPath);
                    return;
                } else {
                    throw new Exception("network error");
                }
            }
            is = response.body().byteStream();
            File file = new File(destPath);
            File parentFile = file.getParentFile();
            // Creates any missing parent directories so the FileOutputStream can open the
            // destination path.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(file);
            // Copies the body through a 4 KB buffer until read returns -1.
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            // A failure while copying also moves to the next URL. The last failure is rethrown to
            // the caller.
            retryIndex++;
            if (urls.length() > retryIndex) {
                downloadWithFallback(urls.getString(retryIndex), destPath);
            } else {
                throw e;
            }
        } finally {
            // Runs after every attempt, including attempts that recursed, so each attempt's
            // streams are closed.
            NetworkUtils.closeQuietly(fos);
            NetworkUtils.closeQuietly(is);
        }
    }
}
