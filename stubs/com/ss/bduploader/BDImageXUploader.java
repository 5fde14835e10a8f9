// Stand-in for the maker's BDUploader SDK (com.ss.bduploader, not served by any registry): the
// ImageX uploader. start() sends each file's bytes, on a worker thread, by plain HTTP to the upload
// domain's /imagex/upload path with the session token (the backend stand-in answers it, reached as
// the HTTP proxy), and tells the listener: 6 per stored image (its uri), 7 per failed one, then 0;
// 2 when there is nothing to send.
package com.ss.bduploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class BDImageXUploader {
    /** Error code of an image the service did not store. */
    public static final long ERROR_UPLOAD_FAILED = -1000L;
    /** Error code of an upload with no file to send. */
    public static final long ERROR_NO_FILE = -1001L;

    private String uploadDomain;
    private String accessKey;
    private String secretKey;
    private String sessionToken;
    private String serviceId;
    private int fileRetryCount;
    private int sliceThreshold;
    private int socketNum;
    private int sliceSize;
    private int sliceRetryCount;
    private int enableHttps;
    private String[] filePaths;
    private int fileCount;
    private BDMediaDataReader reader;
    private BDImageXUploaderListener listener;
    private boolean closed;

    public void setUploadDomain(String domain) { this.uploadDomain = domain; }

    public void setTopAccessKey(String key) { this.accessKey = key; }

    public void setTopSecretKey(String key) { this.secretKey = key; }

    public void setTopSessionToken(String token) { this.sessionToken = token; }

    public void setServiceID(String id) { this.serviceId = id; }

    public void setFileRetryCount(int count) { this.fileRetryCount = count; }

    public void setSliceThreshold(int threshold) { this.sliceThreshold = threshold; }

    public void setSocketNum(int num) { this.socketNum = num; }

    public void setSliceSize(int size) { this.sliceSize = size; }

    public void setSliceRetryCount(int count) { this.sliceRetryCount = count; }

    public void setEnableHttps(int enable) { this.enableHttps = enable; }

    /**
     * Sets a network type for a uploader key (e.g. 403, 404); only recorded here.
     */
    public void setNetworkType(int key, int type) { }

    public void setFilePath(int count, String[] paths) {
        this.fileCount = count;
        this.filePaths = paths;
    }

    public void setMediaDataReader(BDMediaDataReader reader, int count) {
        this.reader = reader;
        this.fileCount = count;
    }

    public void setListener(BDImageXUploaderListener listener) { this.listener = listener; }

    public void start() {
        BDImageXUploaderListener l = listener;
        if (l == null || closed) {
            return;
        }
        new Thread(() -> upload(l), "BDImageXUploader").start();
    }

    private void upload(BDImageXUploaderListener l) {
        if (fileCount <= 0) {
            BDImageXInfo info = new BDImageXInfo();
            info.mErrorCode = ERROR_NO_FILE;
            l.onNotify(2, System.currentTimeMillis(), info);
            return;
        }
        for (int i = 0; i < fileCount && !closed; i++) {
            BDImageXInfo info = new BDImageXInfo();
            info.mFileIndex = i;
            try {
                JSONObject answer = send(readFile(i));
                info.mImageTosKey = answer.getString("uri");
                info.mMetaInfo = answer.toString();
                info.mProgress = 100;
                l.onNotify(6, System.currentTimeMillis(), info);
            } catch (Exception e) {
                l.onLog(7, -1, String.valueOf(e));
                JSONObject event = new JSONObject();
                try {
                    event.put("event", "image_upload_fail");
                    event.put("file_index", i);
                    event.put("error", String.valueOf(e));
                } catch (JSONException ignored) {
                }
                UploadEventManager.instance.addEvent(event);
                info.mErrorCode = ERROR_UPLOAD_FAILED;
                l.onNotify(7, System.currentTimeMillis(), info);
            }
        }
        l.onNotify(0, System.currentTimeMillis(), new BDImageXInfo());
    }

    /** The bytes of the file at index: from its path, else through the reader. */
    private byte[] readFile(int index) throws Exception {
        if (filePaths != null && index < filePaths.length) {
            return Files.readAllBytes(new File(filePaths[index]).toPath());
        }
        BDMediaDataReader r = reader;
        if (r == null || r.open(index) < 0) throw new IllegalStateException("cannot open file " + index);
        try {
            long length = r.getValue(index, 0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[sliceSize > 0 ? Math.min(sliceSize, 64 * 1024) : 64 * 1024];
            while (out.size() < length) {
                int n = r.read(index, out.size(), chunk, chunk.length);
                if (n < 0) throw new IllegalStateException("cannot read file " + index);
                if (n == 0) break;
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            r.close(index);
        }
    }

    private JSONObject send(byte[] bytes) throws Exception {
        String url = "http://" + uploadDomain + "/imagex/upload?service_id=" + URLEncoder.encode(String.valueOf(serviceId), "UTF-8")
                + "&session_token=" + URLEncoder.encode(String.valueOf(sessionToken), "UTF-8");
        Exception last = null;
        for (int attempt = 0; attempt <= Math.max(0, fileRetryCount); attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(bytes);
                }
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = in.read(chunk)) > 0) answer.write(chunk, 0, n);
                }
                JSONObject json = new JSONObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
                if (!json.has("uri")) throw new IllegalStateException("upload refused: " + json);
                return json;
            } catch (Exception e) {
                last = e;
            }
        }
        throw last;
    }

    public void close() {
        closed = true;
        listener = null;
        reader = null;
    }
}
