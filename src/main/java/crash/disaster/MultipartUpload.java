/*
 * Builds and sends one multipart/form-data POST over HTTPS, and can gzip the whole request body.
 * The constructor opens the connection and runs the host and parameter audit reporting. It then
 * wraps the request stream in a counting stream, with a gzip or plain writer on top, chosen once
 * by the compress flag. Callers add parts with writeFormField, uploadFile or uploadParts, and each
 * records its size under "<field>_size". Each instance handles one request: finish must be called
 * once, last, to write the closing boundary, send the size metrics and read the server reply.
 */
package crash.disaster;

import com.bytedance.bdauditsdkbase.hook.OkHttpAndWebViewLancet;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.crash.runtime.ConfigManager$a;
import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.bytedance.knot.base.Context;

import app.util.CommonUtils;
import crash.AppEnvironment;
import io.storage.FileTarget;
import crash.runtime.Metrics;
import crash.util.CrashUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartUpload {

    /**
     * Cast from URL.openConnection() at construction, so a plain http URL fails there with a
     * ClassCastException.
     */
    public final HttpsURLConnection connection;
    /**
     * Delimits every part and the closing footer; for example, a clock value of 12345 gives
     * "AAA12345AAA".
     */
    public final String boundary;
    /**
     * Only written into each text field's Content-Type header.
     */
    public final String charset;
    /**
     * Fixed for the whole request: true routes every write through gzipOut, false through
     * plainOut, and the other writer stays null.
     */
    public final boolean compress;
    /**
     * Collects one "<field>_size" metric per part plus total_size and data_type, and is sent once
     * in finish.
     */
    public Metrics.Event uploadSizeStat;
    /**
     * Sits beneath both writers, so its counts reflect bytes after compression.
     */
    public CountingOutputStream out;
    public EmptyCallback plainOut;
    public GzipOutput gzipOut;

    /**
     * Placeholder until finish replaces it with the parsed server reply.
     */
    public Response2 response;

    public MultipartUpload(String url, String charset, boolean compress) throws IOException {
        this.charset = charset;
        this.compress = compress;

        boundary = new StringBuilder().append("AAA").append(System.currentTimeMillis()).append("AAA").toString();


        final URL u = new URL(url);

        // SSLContext.init with null arguments uses the platform default key managers, trust
        // managers and random source; if anything here throws, sslContext stays null and the
        // connection keeps its default socket factory.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
        } catch (Throwable t) {
        }
        // The audit checks below and the connection both use targetObject.
        final Context knotContext = Context.createInstance(u, null, "com/bytedance/crash/upload/MultipartUtility", "<init>", "");

        // The audit only runs when a scheduling config exists and at least one of its two check
        // flags is non-zero; failures inside it are printed and never stop the connection from
        // opening.
        BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
        if (bdAuditConfig != null) {
            if (bdAuditConfig.checkL0Params == 0 && bdAuditConfig.checkSpecialHost == 0) {
            } else {
                try {
                    URL url1 = (URL) knotContext.targetObject;
                    String host = url1.getHost();
                    String path = url1.getPath();
                    if (OkHttpAndWebViewLancet.isUrlContainsL0Param(url1.toString())) {
                        OkHttpAndWebViewLancet.reportOkHttp(url1.toString(), "CONTAIN_L0_PARAM_V2", host, path);
                    }
                    // The special-host list is static and filled lazily, only while it is still
                    // empty and checkSpecialHost is 1, so later instances reuse it.
                    if (OkHttpAndWebViewLancet.specialHost.length == 0 && bdAuditConfig.checkSpecialHost == 1) {
                        OkHttpAndWebViewLancet.specialHost = bdAuditConfig.getSpecialHostList();
                    }
                    if (OkHttpAndWebViewLancet.specialHost.length > 0) {
                        // Matching is by substring, and each matching entry reports separately, so
                        // a host matching two entries reports twice.
                        for (String str : OkHttpAndWebViewLancet.specialHost) {
                            if (host != null && host.contains(str)) {
                                OkHttpAndWebViewLancet.reportOkHttp(url1.toString(), "CONTAIN_PSTATP", host, path);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Opens the URL held by the context object rather than the local u.
        connection = (HttpsURLConnection) ((URL) knotContext.targetObject).openConnection();

        if (sslContext != null) {
            if (AppEnvironment.config.isDebugMode()) {
            }
            connection.setSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
        }
        connection.setUseCaches(false);
        connection.setDoOutput(true); // indicates POST method
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        uploadSizeStat = new Metrics.Event("crash_upload_size");
        // Request properties must be set before getOutputStream(), because HttpURLConnection
        // rejects header changes once the connection is made.
        if (compress) {
            connection.setRequestProperty("Content-Encoding", "gzip");
            out = new CountingOutputStream(connection.getOutputStream());
            gzipOut = new GzipOutput(out);
        } else {
            out = new CountingOutputStream(connection.getOutputStream());
            plainOut = new EmptyCallback(out);
        }
        response = new Response2(0);
    }

    /**
     * Streams the file in 8 KB chunks through the active writer; an empty file writes nothing, and
     * the input is closed in finally even if a write fails.
     */
    public final void writeFile(File file) throws IOException {
        final InputStream inputStream = new FileInputStream(file);
        try {
            final byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                if (compress) {
                    gzipOut.write(buffer, 0, bytesRead);
                } else {
                    plainOut.write(buffer, 0, bytesRead);
                }
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Calling takeDelta before writing discards bytes counted earlier, so the value taken at the
     * end covers only this part's header, content and trailing CRLF.
     */
    public void uploadFile(String fieldName, File uploadFile) throws IOException {
        out.takeDelta();
        writePartHeader(fieldName, null);
        writeFile(uploadFile);
        writeBytes("\r\n".getBytes());

        CrashUtils.putPairs(uploadSizeStat.metrics, new Object[]{CommonUtils.concatStrings(fieldName, "_size"), out.takeDelta()});
    }

    /**
     * Same part layout as uploadFile, but the content comes from the given targets via
     * CrashUtils.writeTargets.
     */
    public void uploadParts(String fieldName, FileTarget... targets) throws IOException {
        out.takeDelta();
        writePartHeader(fieldName, null);
        if (compress) {
            CrashUtils.writeTargets(gzipOut, targets);
        } else {
            CrashUtils.writeTargets(plainOut, targets);
        }
        writeBytes("\r\n".getBytes());
        CrashUtils.putPairs(uploadSizeStat.metrics, new Object[]{CommonUtils.concatStrings(fieldName, "_size"), out.takeDelta()});
    }

    /**
     * Uses fileName as both name and filename; for example, "data" yields --boundary CRLF
     * Content-Disposition: form-data; name="data"; filename="data" CRLF Content-Transfer-Encoding:
     * binary CRLF CRLF, with any extra headers appended as ; key="value" on the disposition line.
     */
    public final void writePartHeader(String fileName, Map<String, String> headers) throws IOException {
        final StringBuilder builder = CommonUtils.newBuilderWithText("--");
        CommonUtils.appendFour(builder, boundary, "\r\n", "Content-Disposition: form-data; name=\"", fileName);
        CommonUtils.appendThree(builder, "\"; filename=\"", fileName, "\"");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.append("; ").append(header.getKey()).append("=\"").append(header.getValue()).append("\"");
            }
        }
        builder.append("\r\n");
        builder.append("Content-Transfer-Encoding: binary").append("\r\n").append("\r\n");
        writeBytes(builder.toString().getBytes());
    }

    /**
     * Must run after all parts. It closes the writer, so nothing can be written afterwards, and
     * pathC is reported as the data_type category of the size event.
     */
    public Response2 finish(String pathC) throws IOException  {
        List<String> response = new ArrayList<String>();

        // The leading CRLF plus "--boundary--" marks the end of the multipart body.
        byte[] footer = CommonUtils.newBuilderWithText("\r\n--").append(boundary).append("--").append("\r\n").toString().getBytes();

        if (compress) {
            gzipOut.write(footer);
            // finishStream comes before closeStream so the gzip trailer is written before the
            // stream closes.
            gzipOut.finishStream();
            gzipOut.closeStream();
        } else {
            plainOut.write(footer);
            plainOut.flush();
            plainOut.closeStream();
        }
        CrashUtils.putPairs(uploadSizeStat.categories, new Object[]{"data_type", pathC});
        // total_size is the counting stream's total for the whole request, after compression when
        // enabled.
        CrashUtils.putPairs(uploadSizeStat.metrics, new Object[]{"total_size", out.totalBytes});
        uploadSizeStat.send();

        // checks server's status code first
        int status = connection.getResponseCode();
        // This Response2 replaces the placeholder and carries the HTTP status and headers whatever
        // the status is.
        Map<String, List<String>> header = connection.getHeaderFields();
        this.response = new Response2(0);
        this.response.serverErrorCode = status;
        this.response.headers = header;

        // Only an HTTP 200 body is read. Any other status sets errorCode 207, disconnects and
        // leaves the body empty.
        if (status == HttpURLConnection.HTTP_OK) {
            if (AppEnvironment.config.isDebugMode()) {
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line = null;
                // Lines are read and later joined without separators, so the JSON body loses its
                // line breaks.
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
                // The connection is disconnected in finally, even if reading fails.
                connection.disconnect();
            }
            if (AppEnvironment.config.isDebugMode()) {
            }
        } else {
            this.response.errorCode = 207;
            connection.disconnect();
            if (AppEnvironment.config.isDebugMode()) {
            }
        }

        StringBuilder res = new StringBuilder();
        for (String s : response) {
            res.append(s);
        }
        JSONObject resJson;
        // For a non-200 status the joined text is empty, so new JSONObject("") throws and the
        // catch sets errorCode 207 and an empty object. A 200 reply that is not valid JSON is
        // marked with 207 the same way.
        try {
            resJson = new JSONObject(res.toString());
        } catch (JSONException e) {
            resJson = new JSONObject();
            this.response.errorCode = 207;
        }
        this.response.parseJson(resJson);
        try {
            // Anything thrown by this handler is ignored, so the response is still returned.
            GameRtcService.handleResponse(connection.getURL(), this.response);
        } catch (Throwable t) {
        }
        // body holds the joined text, which is empty for a non-200 reply.
        this.response.body = res.toString().getBytes();
        return this.response;
    }

    /**
     * Does not throw: write failures are caught, and the field's size is still recorded.
     */
    public void writeFormField(String fieldName, String value, boolean encrypt) {
        out.takeDelta();
        StringBuilder builder = new StringBuilder();
        builder.append("--");
        CommonUtils.appendFour(builder, boundary, "\r\n", "Content-Disposition: form-data; name=\"", fieldName);
        // Produces a header such as --boundary CRLF Content-Disposition: form-data; name="f" CRLF
        // Content-Type: text/plain; charset=UTF-8 CRLF CRLF when charset is "UTF-8".
        CommonUtils.appendThree(builder, "\"", "\r\n", "Content-Type: text/plain; charset=");
        CommonUtils.appendThree(builder, charset, "\r\n", "\r\n");
        try {
            writeBytes(builder.toString().getBytes());
        } catch (IOException e) {
        }

        byte[] data = value.getBytes();
        // When encrypt is set, a missing encrypt implementation in the config throws a
        // NullPointerException before any value bytes are written. Otherwise the bytes are
        // replaced by the EncryptorUtil result for the data and its length.
        if (encrypt) {
            Objects.requireNonNull((ConfigManager$a) AppEnvironment.config.getEncryptImpl());
            data = EncryptorUtil.OooO00o(data, data.length);

        }
        try {
            writeBytes(data);
            writeBytes("\r\n".getBytes());
        } catch (IOException e) {
        }
        CrashUtils.putPairs(uploadSizeStat.metrics, new Object[]{CommonUtils.concatStrings(fieldName, "_size"), out.takeDelta()});
    }

    /**
     * The only route for raw bytes, sending them through whichever writer the compress flag chose.
     */
    public final void writeBytes(byte[] bytes) throws IOException {
        if (compress) {
            gzipOut.write(bytes);
        } else {
            plainOut.write(bytes);
        }
    }

}
