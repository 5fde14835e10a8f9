/*
 * Wraps another HttpClient so that each POST and file download goes through to it unchanged, while
 * a JSON record of the call is written to its own text file. The record holds the kind, start and
 * end time, response or stack trace, URL, headers and body. The constructor picks a per-process
 * log directory once and keeps it in the static logDir. saveDebugRecord queues the write on a
 * single background thread, so callers never wait on disk I/O. Each request method logs in a
 * finally block, so failures are recorded as well as successes, and the original exception is
 * still rethrown.
 */
package gecko.debug.netlog;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;

import gecko.sdk.util.GeckoUtils;
import app.debuginfo.ChannelRequest;
import app.gecko.download.listener.DownloadListener2;
import app.net.HttpClient;
import app.net.HttpClientWithHeaders;
import app.net.HttpResponse2;
import app.util.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NetLogClient implements HttpClientWithHeaders {
    /**
     * One worker thread, so records are written in the order they were queued; the thread gets a
     * fixed name so it can be picked out in thread dumps.
     */
    public static Executor logExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("gecko-debug-thread");
            return thread;
        }
    });
    /**
     * Client that does the real network work; every call here is forwarded to it.
     */
    public final HttpClient delegate;
    /**
     * Static and shared by all instances: the first constructor sets it, later ones reuse it, and
     * saveDebugRecord writes into it.
     */
    public static File logDir;


    public NetLogClient(Context context, HttpClient delegate) {
        this.delegate = delegate;
        // Only the first instance resolves the directory, which is named after the current process
        // so separate processes write to separate folders.
        if (logDir == null) {
            String processName = GeckoUtils.getProcessName(context);
            String netRoot = new File("gecko-debug-info", "net-info").getAbsolutePath();
            logDir = new File(context.getFilesDir(), CommonUtils.concatThree(netRoot, "/", processName));
            logDir.mkdirs();
        }
    }

    /**
     * Returns at once and the record is built later on logExecutor, so the headers map passed in
     * should not be changed by the caller afterwards.
     */
    public static void saveDebugRecord(final String type, final long beginTime, final long endTime, final HttpResponse2 resp, final Exception e, final String url, final List<Pair<String, String>> arguments, final Map<String, String> headers, final String json) {
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ChannelRequest request = new ChannelRequest(type, beginTime, endTime, resp, Log.getStackTraceString(e), url, null, headers, json);
                Gson gson = new Gson();
                String json = gson.toJson(request);
                try {
                    // Round-trips through JSONObject only to pretty-print with a 4-space indent;
                    // if parsing fails, the compact Gson string is written instead.
                    JSONObject jsonObject = new JSONObject(json);
                    json = jsonObject.toString(4);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                // The file name is the local date-time text, a dash, then the epoch milliseconds
                // and ".txt"; the millisecond part separates records written within the same
                // second.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                StringBuilder builder = CommonUtils.buildTwoStrings(df.format(new Date()), "-");
                builder.append(System.currentTimeMillis()).append(".txt");
                String fileName = builder.toString();
                // Called again on every write so logging keeps working if the directory was
                // removed in the meantime.
                logDir.mkdirs();
                File logFile = new File(logDir, fileName);
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(logFile));
                    bos.write(json.getBytes());
                } catch (Exception err) {
                    err.printStackTrace();
                } finally {
                    // Write errors are only printed, and the stream is closed on both paths.
                    GeckoUtils.closeQuietly(bos);
                }
            }
        });
    }

    @Override
    public HttpResponse2 postWithHeaders(String url, String body, Map<String, String> header) throws Exception {
        long beginTime = System.currentTimeMillis();
        HttpResponse2 response = null;
        Exception exception = null;
        long endTime = 0;
        try {
            // A delegate that cannot take headers falls back to doPost, which sends the request
            // without the headers even though they are still logged.
            if (delegate instanceof HttpClientWithHeaders) {
                response = ((HttpClientWithHeaders)delegate).postWithHeaders(url, body, header);
            } else {
                response = delegate.doPost(url, body);
            }
            // Set only on success, so a failed call is logged with endTime 0 and a null response.
            endTime = System.currentTimeMillis();
            return response;
        } catch (Exception e) {
            exception = e;
            throw e;
        } finally {
            // Runs on both paths; after a failure the record is queued and then the exception
            // rethrown in the catch block reaches the caller.
            saveDebugRecord("post", beginTime, endTime, response, exception, url, null, header, body);
        }
    }

    @Override
    public HttpResponse2 doPost(String url, String json) throws Exception {
        long beginTime = System.currentTimeMillis();
        HttpResponse2 response = null;
        Exception exception = null;
        long endTime = 0;
        try {
            response = delegate.doPost(url, json);
            endTime = System.currentTimeMillis();
            return response;
        } catch (Exception e) {
            exception = e;
            throw e;
        } finally {
            // Same pattern as postWithHeaders, with no headers recorded.
            saveDebugRecord("post", beginTime, endTime, response, exception, url, null, null, json);
        }
    }

    @Override
    public void downloadFile(String url, long length, DownloadListener2 listener) throws Exception {
        long beginTime = System.currentTimeMillis();
        Exception exception = null;
        long endTime = 0;
        try {
            endTime = System.currentTimeMillis();
            delegate.downloadFile(url, length, listener);
        } catch (Exception e) {
            exception = e;
            throw e;
        } finally {
            // Logged as kind "inputStream" with no response object, because downloadFile returns
            // nothing.
            saveDebugRecord("inputStream", beginTime, endTime, null, exception, url, null, null, null);
        }
    }
}
